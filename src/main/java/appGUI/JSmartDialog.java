package appGUI;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/*******************************************************************************************************************************************
 * Base dialog class that hides itself when Escape is pressed; subclasses may override the escape action.
 */
public class JSmartDialog extends JDialog
{
    /***************************************************************************************************************************************
     * Default base class constructor
     */
    public JSmartDialog()
    {
        // The cast selects the JFrame overload, since a bare null would be ambiguous between the
        // JFrame and Dialog constructors.
        this((JFrame) null, false);
    }

    /***************************************************************************************************************************************
     * Includes the parent frame to which the dialog belongs, also sets the default value of 'modal' to false
     * 
     * @param owner The parent of this dialog class
     */
    public JSmartDialog(JFrame owner)
    {
        this(owner, false);
    }

    /***************************************************************************************************************************************
     * Includes the state of modal property of this class
     * 
     * @param owner The parent of this dialog class
     * @param modal Set true if modal property is required
     */
    public JSmartDialog(JFrame owner, boolean modal)
    {
        this(owner, null, modal);
    }

    /***************************************************************************************************************************************
     * Includes the title of this dialog class
     * 
     * @param owner The parent of this dialog class
     * @param title Title of this dialog class 
     */
    public JSmartDialog(JFrame owner, String title)
    {
        this(owner, title, false);
    }

    /***************************************************************************************************************************************
     * Includes both the title of this dialog class and the state of the modal property
     * 
     * @param owner The parent of this dialog class
     * @param title Title of this dialog class
     * @param modal Set true if modal property is required
     */
    public JSmartDialog(JFrame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /***************************************************************************************************************************************
     * Includes the parent dialog to which the dialog belongs, also sets the default value of 'modal' to false
     * 
     * @param owner The parent of this dialog class
     */
    public JSmartDialog(Dialog owner)
    {
        this(owner, false);
    }
    
    /***************************************************************************************************************************************
     * Includes the state of modal property of this class
     * 
     * @param owner The parent of this dialog class
     * @param modal Set true if modal property is required
     */
    public JSmartDialog(Dialog owner, boolean modal)
    {
        this(owner, null, modal);
    }
    
    /***************************************************************************************************************************************
     * Includes the title of this dialog class
     * 
     * @param owner The parent of this dialog class
     * @param title Title of this dialog class 
     */
    public JSmartDialog(Dialog owner, String title)
    {
        this(owner, title, false);
    }
    
    /***************************************************************************************************************************************
     * Includes both the title of this dialog class and the state of the modal property
     * 
     * @param owner The parent of this dialog class
     * @param title Title of this dialog class
     * @param modal Set true if modal property is required
     */
    public JSmartDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /***************************************************************************************************************************************
     * Creates the root pane with the Escape key bound to the escape action
     */
    protected JRootPane createRootPane()
    {
        // JDialog's constructor calls this method, so the Escape binding exists before any
        // subclass constructor runs. The listener calls escape() at key time, so subclass
        // overrides take effect.
        ActionListener actionListener = new ActionListener() { public void actionPerformed(ActionEvent actionEvent) { escape(actionEvent); } };
        JRootPane rootPane = new JRootPane();

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires whichever component in the dialog has focus.
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    /***************************************************************************************************************************************
     * Default escape action: hides the dialog
     * 
     * @param actionEvent The event object passed by the keyboard registration
     */
    public void escape(ActionEvent actionEvent)
    {
        // Hiding does not dispose the dialog, so windowClosed listeners are not notified.
        setVisible(false);
    }
}
