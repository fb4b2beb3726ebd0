/*
 * Holds a database connection and from it lazily builds the OLAP metadata provider. It creates a
 * transaction provider, a data provider configured with fixed properties, and a user session with
 * an XML parser error callback, then asks the data provider for its default metadata provider.
 * Schema lookups go through that provider's root schema. A provider supplied through
 * setMetadataProvider is used as is, and the build step is skipped.
 */
package oracle.validate.olap.model;

import java.sql.SQLException;
import java.util.Properties;

import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.jdbc.OracleConnection;
import oracle.olapi.metadata.XMLParserCallback;
import oracle.olapi.metadata.mdm.MdmDatabaseSchema;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.metadata.mdm.MdmRootSchema;
import oracle.olapi.session.UserSession;

/**
 * Data object that models the basic database information.
 */
public class DatabaseDO extends DataObject
{
  private MdmMetadataProvider _mp;

  private OracleConnection    m_connection;

  public DatabaseDO(OracleConnection connection)
  {
    m_connection = connection;
  }

  public void setMetadataProvider(MdmMetadataProvider metadataProvider)
  {
    _mp = metadataProvider;
  }

  /**
   * The connection argument is only used on the first build; later calls return the cached
   * provider whatever connection is passed.
   */
  public MdmMetadataProvider getMetadataProvider(OracleConnection connection) throws SQLException
  {
    if (_mp == null)
    {
      ExpressTransactionProvider tp = new ExpressTransactionProvider(true);
      Properties props = new Properties();
      props.setProperty("HierarchyValueType", "local");
      props.setProperty("MetadataReaderMode", "11_ONLY");
      props.setProperty("SupportMTM", "NO");

      ExpressDataProvider dp = new ExpressDataProvider(connection, tp, props);

      UserSession userSession = dp.createSession(connection);

      // Each handler returns the same fixed value 3 for every reported problem; the two
      // syntax-identifier handlers also print the object id to standard output.
      XMLParserCallback cb = new XMLParserCallback() {
        // a Handler to manage issues reported during XMLParser processing
        public int processError(String objectID, String attribute, String value)
        {
          return 3;
        }

        public int processSyntaxIdentifiersError(String objectID, String attribute, String value,
            String[] identifers)
        {
          System.out.println("************processSyntaxIdentifiersError1 objectID=" + objectID);
          return 3;
        }

        public int processSyntaxIdentifiersError(String objectID, String[] identifiers)
        {
          System.out.println("*************processSyntaxIdentifiersError2 objectID=" + objectID);
          return 3;
        }
      };

      userSession.setServerXMLParserCallback(cb);

      _mp = (MdmMetadataProvider) dp.getDefaultMetadataProvider();
    }
    return _mp;
  }

  public MdmDatabaseSchema getSchema(String schemaName)
  {
    // TODO: Get the proper value for the boolean for 11g metadata mode.
    MdmDatabaseSchema dbSchema = null;
    try
    {
      boolean metadata11gMode = true;
      // A SQLException while building the provider is rethrown unchecked, so a null return means
      // the schema was not found.
      MdmRootSchema root = (MdmRootSchema) getMetadataProvider(m_connection).getRootSchema();
      if (metadata11gMode == true)
      {
        // The name is upper-cased before lookup, so "sales" and "Sales" both look up "SALES"; a
        // null name throws a NullPointerException.
        dbSchema = root.getDatabaseSchema(schemaName.toUpperCase());
      }
    }
    catch (SQLException sqlErr)
    {
      throw new IllegalStateException("Could not build the metadata provider", sqlErr);
    }
    return dbSchema;
  }

}
