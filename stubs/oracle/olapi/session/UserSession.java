/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.session;

import oracle.olapi.metadata.XMLParserCallback;

public class UserSession
{
    /** The stand-in reads no server XML, so no parser error ever reaches the callback. */
    public void setServerXMLParserCallback(XMLParserCallback callback)
    {
    }
}
