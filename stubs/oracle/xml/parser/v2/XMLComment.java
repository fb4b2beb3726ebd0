/* Stand-in for an outside XML parser's comment node type (not available); see DOMParser. */
package oracle.xml.parser.v2;

import org.w3c.dom.Comment;

public interface XMLComment extends Comment
{
}
