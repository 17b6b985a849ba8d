/*
 * A tab header showing the tab's icon and title beside a small close button. The label looks up
 * its own tab index on every getText call, so the title stays right as tabs move or are renamed.
 * Pressing the button removes the tab and tells the main frame to uncheck the view menu item that
 * carries the tab's title.
 */
package appGUI;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab title with the tab's icon and a button that closes the tab
 */
@SuppressWarnings("serial")
public class ButtonTabComponent extends JPanel {
    private final JTabbedPane pane_;

    public ButtonTabComponent(final JTabbedPane pane, Icon icon) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pane_ = pane;
        setOpaque(false);

        // the title is read from the pane, as the component is attached after it is built
        JLabel label = new JLabel() {
            public String getText() {
                // -1 means the component is not in the pane, either before it is attached or after
                // removal; then the label has no text.
                int i = pane_.indexOfTabComponent(ButtonTabComponent.this);
                return (i == -1) ? null : pane_.getTitleAt(i);
            }
        };
        label.setIcon(icon);
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label);

        JButton button = new JButton("x");
        button.setToolTipText("Close this tab");
        button.setFocusable(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.setPreferredSize(new Dimension(14, 14));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = pane_.indexOfTabComponent(ButtonTabComponent.this);
                if (i != -1) {
                    // The title is read before removal, because the index no longer refers to this
                    // tab afterwards.
                    String title = pane_.getTitleAt(i);
                    pane_.remove(i);
                    Frame.get().uncheckViewMenuTabItem(title);
                }
            }
        });
        add(button);
    }
}
