/*
 * Wizard page where the user picks a file type filter from a combo box filled from the
 * configuration. Choosing an entry builds a Filter from the parent of the selected node and hands
 * it to the wizard. Choosing any entry other than the one named Temporary & Backup Files asks for
 * confirmation, and answering No marks the page as having a problem. The page opens with that
 * standard filter preselected, and the Configure button opens a modal filter dialog, after which
 * the list is rebuilt. The problem text, or null when there is none, is mirrored to the wizard
 * under CleanupWizard.FILETYPE.
 */
package wizard;

import app.App;
import app.Config;

import appGUI.Frame;

import filter.Filter;
import filter.FilterDialog;
import filter.FilterListRenderer;
import filter.FilterModel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileTypesPanel extends WizardPanel {

  /**
   * Reported when nothing is selected or when a non-standard choice was declined.
   */
  private static final String PROBLEM
      = "Select a file type filter";
  private JComboBox cmbFilter = new JComboBox();
  private CleanupWizard wiz = null;
  /**
   * Current problem text; null means the page is valid.
   */
  private String problem = null;

  public FileTypesPanel(CleanupWizard wiz) {
    this.wiz = wiz;
    initComponents();
  }


  /**
   * Pushes the current problem to the wizard again before answering, so the wizard's state matches
   * the returned result.
   */
  @Override
  public boolean validateWizardPanel() {
    setProblem(problem);
    return problem == null;
  }

  private void initComponents() {

    cmbFilter.setName("Filter Combo");

    JPanel panel = new JPanel();
    JLabel labFilter = new JLabel("File types filter:");
    JButton btnCfg = new JButton("Configure");

    labFilter.setBounds(new Rectangle(6, 8, 80, 20));
    cmbFilter.setBounds(new Rectangle(90, 8, 200, 20));
    btnCfg.setBounds(new Rectangle(300, 7, 80, 22));

    FilterListRenderer filterListRenderer = new FilterListRenderer();
    cmbFilter.setRenderer(filterListRenderer);
    cmbFilter.setModel(new FilterModel(App.get().getConfig(), true));
    cmbFilter.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JComboBox cb = (JComboBox) e.getSource();
        int i = cb.getSelectedIndex();
        // Cleared first so each new selection starts valid; the branches below may set it again.
        setProblem(null);
        if (i == -1) {
          setProblem(PROBLEM);
        } else {
          // Combo items are DOM nodes, and the Filter is built from the item's parent element.
          Node node = (Node) cb.getSelectedItem();
          wiz.setFilter(new Filter(node.getParentNode()));
          // If not temp filter do confirm yn
          if (node.getTextContent().compareTo("Temporary & Backup Files") != 0) {
            // The confirmation is deferred with invokeLater so the dialog opens after this event
            // finishes. The filter has already been passed to the wizard; only an explicit No sets
            // the problem, while closing the dialog leaves the choice accepted.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                String msg = "Are you sure you want to use a filter other than the pre-configured filter \"Temporary & Backup Files\"?";
                int retVal = JOptionPane.showConfirmDialog(wiz, msg, "Confirm Filter Selection", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (retVal == JOptionPane.NO_OPTION) {
                  setProblem(PROBLEM);
                }
              }
            });
          }
        }
      }
    });

    // Selecting programmatically fires the listener above, so the wizard receives the standard
    // filter at start. An index of -1 clears the selection and sets PROBLEM.
    cmbFilter.setSelectedIndex(getStandardTempFilterIndex());

    btnCfg.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        FilterDialog dlg = new FilterDialog();
        dlg.setModal(true);
        dlg.setLocationRelativeTo(Frame.get().getContainer());
        dlg.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosed(WindowEvent e) {
            // Regenerate combo box model
            cmbFilter.setModel(new FilterModel(App.get().getConfig(), true));
          }
        });
        // The dialog is modal, so setVisible blocks until it closes; the window listener then
        // replaces the combo model with one rebuilt from the configuration, so edits appear.
        dlg.setVisible(true);
      }
    });

    // Main components
    panel.setLayout(null);
    // The inner panel uses absolute positioning with the bounds set above, and fills the centre of
    // this page.
    setLayout(new BorderLayout());

    // Add Filter Panel
    panel.add(labFilter);
    panel.add(cmbFilter);
    panel.add(btnCfg);

    add(panel, BorderLayout.CENTER);
  }

  private void setProblem(String problem) {
    this.problem = problem;
    wiz.setProblem(problem, CleanupWizard.FILETYPE);
  }

  /**
   * Walks the Filter elements under Filters and counts every Name element child, incrementing
   * before the comparison, so the result is 1-based. If the first Name found reads Temporary &
   * Backup Files, the method returns 1; when no Name matches it returns -1.
   */
  private int getStandardTempFilterIndex() {
    Config cfg = App.get().getConfig();
    Node nodeFilters = cfg.getNodeByName(cfg.getRootNode(), "Filters");
    NodeList nlFilters = nodeFilters.getChildNodes();
    int index = 0;
    for (int n = 0; n < nlFilters.getLength(); n++) {
      if (nlFilters.item(n).getNodeType() == Node.ELEMENT_NODE
          && "Filter".equals(nlFilters.item(n).getNodeName())) {

        NodeList nl = nlFilters.item(n).getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
          if (nl.item(i).getNodeType() == Node.ELEMENT_NODE
              && "Name".equals(nl.item(i).getNodeName())) {
            index++;
            if (nl.item(i).getTextContent().compareTo("Temporary & Backup Files") == 0) {
              return index;
            }
          }
        }
      }
    }
    return -1;
  }
}
