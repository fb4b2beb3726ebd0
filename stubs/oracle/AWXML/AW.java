/* Stand-in for the host's workspace type (the host program is not available): a parameter type only. */
package oracle.AWXML;

public class AW
{
}
