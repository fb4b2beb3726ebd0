/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata;

public interface XMLParserCallback
{
    int processError(String objectID, String attribute, String value);

    int processSyntaxIdentifiersError(String objectID, String attribute, String value, String[] identifiers);

    int processSyntaxIdentifiersError(String objectID, String[] identifiers);
}
