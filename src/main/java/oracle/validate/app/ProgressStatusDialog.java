/*
 * Modal dialog that hosts a ProgressStatusPanel and passes cancellation on to registered
 * ValidateInterruptObserver objects. Callers construct it, optionally call
 * setIsIndeterminateToTrue, then call initializeDialogPanel, which builds the panel and installs a
 * window-closing listener. Closing the window, or pressing the panel's Cancel button, calls
 * setInterrupted on every registered observer. Closing the window also drops the observer list.
 */
package oracle.validate.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog panel for displaying progress information for long running tasks.
 */
public class ProgressStatusDialog extends JDialog
{  
  private ProgressStatusPanel m_progressStatusPanel;
  private String m_summaryMessage;
  private SwingWorker m_worker;
  /**
   * Observers receive setInterrupted on cancel; addObserver keeps one entry per equal observer,
   * and clearObservers sets this to null.
   */
  private ArrayList<ValidateInterruptObserver> m_observers;
  private boolean m_supportCancel;
  /**
   * ProgressStatusPanel reads this once in its constructor, so the flag only has an effect if it
   * is set before initializeDialogPanel.
   */
  private boolean m_isIndeterminate;
  
  public ProgressStatusDialog(JFrame parentComponent, 
                              String title, 
                              String summaryMessage,
                              boolean supportCancel)
  {
    // The third argument true makes the dialog modal, so it blocks input to its parent while
    // shown.
    super(parentComponent, title, true);
    initFields();
    m_summaryMessage = summaryMessage;
    m_supportCancel = supportCancel;
  }
  
  public ProgressStatusDialog(JDialog parentComponent,
                              String title, 
                              String summaryMessage,
                              boolean supportCancel)
  {
    super(parentComponent, title, true);
    initFields();
    m_summaryMessage = summaryMessage;
    m_supportCancel = supportCancel;
  }
  
  /**
   * Builds a new panel on each call, reading the summary message, cancel flag and indeterminate
   * flag as they are at that moment.
   */
  public void initializeDialogPanel()
  {
    m_progressStatusPanel = new ProgressStatusPanel(this, m_summaryMessage,
                                                    m_supportCancel);
    setContentPane(m_progressStatusPanel);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Observers are notified before the list is cleared; in the reverse order they would never
        // learn of the close.
        cancelWorkerThread();
        clearObservers();        
      }
    });        
  }
  
  public ProgressStatusPanel getProgressStatusPanel()
  {
    return m_progressStatusPanel;
  }
  
  public void addObserver(ValidateInterruptObserver observer)
  {
    // contains compares with equals, so registering the same observer twice still notifies it only
    // once.
    if (!m_observers.contains(observer))
    {
      m_observers.add(observer);
    }
  }

  public void clearObservers()
  {
    if (m_observers != null)
    {     
      m_observers.clear();
      m_observers = null;
    }
  }
    
  public void setWorkerThread(SwingWorker worker)
  {
    m_worker = worker;
  }

  public void cancelWorkerThread()
  {
    Iterator<ValidateInterruptObserver> itr = m_observers.iterator();
    
    while (itr.hasNext())
    {
      ValidateInterruptObserver nextObserver = itr.next();
      nextObserver.setInterrupted();
    }    
  }

  public void setIsIndeterminateToTrue()
  {
    m_isIndeterminate = true;
  }

  public boolean getIsIndeterminate()
  {
    return m_isIndeterminate;
  }
  
  /**
   * Both constructors run this before storing their other arguments, so each dialog starts with an
   * empty observer list and a determinate bar.
   */
  private void initFields()
  {
    m_worker = null;
    m_observers = new ArrayList<ValidateInterruptObserver>();
    m_isIndeterminate = false;
  }
}
