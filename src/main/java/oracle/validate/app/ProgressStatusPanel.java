/*
 * Content pane for ProgressStatusDialog. It stacks a summary label, a progress message label and a
 * 0–100 progress bar in an inner panel, then a stretching filler and an optional Cancel button.
 * The two update methods can be called from any thread, because they only queue their change onto
 * the Swing event thread. Cancel asks the owning dialog to interrupt its observers and then
 * disposes the dialog.
 */
package oracle.validate.app;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Panel for displaying the progress details of long running tasks.
 */
public class ProgressStatusPanel extends JPanel
{    
  /**
   * Reference to this panel, used by the queued update Runnables to repaint it.
   */
  private ProgressStatusPanel m_thisPanel;
  private ProgressStatusDialog m_progressStatusDialog;
  private JLabel m_progressLabel;
  private JProgressBar m_progressBar;
  
  public ProgressStatusPanel(ProgressStatusDialog progressStatusDialog,
                             String summaryMessage,
                             boolean supportCancel)
  {
    m_progressStatusDialog = progressStatusDialog;
    m_thisPanel = this;
    // The dialog's indeterminate flag is read during this call, so it must be set on the dialog
    // before the panel is built.
    jbinit(summaryMessage, supportCancel);
  }
  
  private void jbinit(String summaryMessage, boolean supportCancel)
  {
    this.setLayout(new GridBagLayout());
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;     
    c.insets = new Insets(5, 5, 5, 5); 
    m_progressLabel = new JLabel();
    // Bounds 0 to 100, so updateProgressBar expects a percentage; for example, 40 fills the bar to
    // 40%.
    m_progressBar = new JProgressBar(0, 100);
    
    if (m_progressStatusDialog.getIsIndeterminate())
    {
      m_progressBar.setIndeterminate(true);
    }
    
    panel.add(new JLabel(summaryMessage), c);
    c.gridy++;
    // The 25-pixel top inset separates the progress message row from the summary row above it.
    c.insets = new Insets(25, 5, 2, 5);    
    panel.add(m_progressLabel, c);    
    c.gridy++;
    c.insets = new Insets(2, 5, 2, 5);        
    panel.add(m_progressBar, c);    
    // The same constraints object is reused for the outer layout; gridy is now 2, so the next
    // increment places the inner panel in outer row 3, the filler in row 4 and the button in row
    // 5.
    c.insets = new Insets(5, 5, 5, 5);     
    c.gridy++;   
    add(panel, c);
    c.gridy++;
    // The filler's weighty of 1.0 takes all spare vertical space, which keeps the button at the
    // bottom.
    c.weighty = 1.0;
    add(new JPanel(), c);
    c.weighty = 0.0;    
    JButton cancelButton = new JButton("Cancel");    
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    if (supportCancel)
    {
      add(cancelButton, c);
    }

    /*Construct action listener for cancel button for dialog actions*/
    cancelButton.addActionListener(new ActionListener()
    {
      // Observers are interrupted before the dialog is disposed, so they are flagged even though
      // the dialog's window-closing listener may not run.
      public void actionPerformed(ActionEvent e)
      {        
        m_progressStatusDialog.cancelWorkerThread();    
        m_progressStatusDialog.dispose(); 
      }
    });  
  }
  
  public void updateProgressBar(int percentCompleted)
  {    
    // Copied into a final local so the anonymous Runnable can capture it.
    final int percentCompletedValue = percentCompleted;
        
    Runnable updateProgressBarStatus = new Runnable() 
    {
      public void run()
      {
        m_progressBar.setValue(percentCompletedValue);
        m_thisPanel.repaint();
        m_progressStatusDialog.repaint();   
      }
    };
    // Queued with invokeLater so the bar is only touched on the event thread; the call returns
    // before the update is drawn.
    SwingUtilities.invokeLater(updateProgressBarStatus);    
  }
  
  public void updateProgressLabel(String progressMsg)
  {
    final String message = progressMsg;

    Runnable updateProgressMsg = new Runnable() 
    {
      public void run()
      {        
        m_progressLabel.setText(message);
        m_thisPanel.repaint();   
        m_progressStatusDialog.repaint();   
      }
    };
    // As in updateProgressBar, the label text is changed on the event thread, after this method
    // has returned.
    SwingUtilities.invokeLater(updateProgressMsg);    
  }  
}
