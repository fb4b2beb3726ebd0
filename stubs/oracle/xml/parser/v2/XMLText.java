/* Stand-in for an outside XML parser's text node type (not available); see DOMParser. */
package oracle.xml.parser.v2;

import org.w3c.dom.Text;

public interface XMLText extends Text
{
}
