/*
 * Contract for an interrupted flag that can be set, cleared and queried.
 */
package oracle.validate.app;

public interface ValidateInterruptObserver {
    
    public void setInterrupted();
    public void clearInterrupted();
    public boolean getInterruptedStatus();

}
