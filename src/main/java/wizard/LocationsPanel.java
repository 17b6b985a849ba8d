/*
 * Wizard page holding a CleanerTree in a scroll pane for choosing locations. It starts with the
 * no-locations problem set. The tree calls setProblem after each mouse release, and the value is
 * mirrored to the wizard under CleanupWizard.LOCATIONS. On creation, the Desktop-level entry whose
 * display name is My Computer, if there is one, is expanded and scrolled into view.
 */
package wizard;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class LocationsPanel extends WizardPanel {

  /**
   * Public because CleanerTree sets it when no path is checked.
   */
  public static final String PROBLEM
      = "No locations selected";

  private CleanupWizard wiz = null;
  private String problem = null;

  public LocationsPanel(CleanupWizard wiz) {
    this.wiz = wiz;
    initComponents();
    // Set after the tree is built, so the page stays invalid until a location is checked.
    setProblem(PROBLEM);
  }

  @Override
  public boolean validateWizardPanel() {
    setProblem(problem);
    return problem == null;
  }

  public void setProblem(String problem) {
    this.problem = problem;
    wiz.setProblem(problem, CleanupWizard.LOCATIONS);
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(0, 6, 6, 6));

    // Tree
    CleanerTree t = new CleanerTree(this);
    JScrollPane scroll = new JScrollPane(t);
    wiz.setTree(t);
    add(scroll, BorderLayout.CENTER);

    // expand to My Computer
    FileSystemView fsv  = FileSystemView.getFileSystemView();
    // Row 0 is the visible root. Matching is case-insensitive and stops at the first hit, and
    // expandPath triggers the tree's lazy listing of that entry.
    TreePath treePath = t.getPathForRow(0);
    DefaultMutableTreeNode tnChild;
    DefaultMutableTreeNode tn = (DefaultMutableTreeNode)(t.getModel().getRoot());
    for (int i = 0; i < tn.getChildCount(); ++i) {
      tnChild = (DefaultMutableTreeNode)tn.getChildAt(i);
      File fi = (File) tnChild.getUserObject();
      if (fsv.getSystemDisplayName(fi).compareToIgnoreCase("My Computer") == 0) {
        treePath = treePath.pathByAddingChild(tnChild);
        t.scrollPathToVisible(treePath);
        t.expandPath(treePath);
        break;
      }
    }
  }
}
