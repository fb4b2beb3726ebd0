package oracle.olap.hierviewerapp.olapmetadata;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines a schema that may have a set of dimensions and cubes
 * The schema is usually the schema the user logged into, or setup to connect to
 */
public class Schema {
    private String schema;
    private List<Dimension> dimensions;
    private List<Cube> cubes;

    /**
     * Constructs a schema for the given name
     * @param schema the name of the schema
     */
    public Schema(String schema) {
        // The name is upper-cased because unquoted Oracle identifiers are stored in upper case, so
        // the owner bind must match that form. A null name throws NullPointerException.
        this.schema = schema.toUpperCase();
        dimensions = new ArrayList<Dimension>();
        cubes = new ArrayList<Cube>();
    }

    /**
     * Gets the schema name
     * @return the schema name
     */
    public String getName() {
        return this.schema;
    }

    /**
     * Gets the named object with descriptor information
     * @param id the identifier, a dot separated name DIM.object, for example TIME.YEARS
     * @return the object the identifier maps to
     */
    public NamedObjectWithDesc getNamedObject(String id) {
        // Object name can be dot separated
        NamedObjectWithDesc no = null;
        String topLevelObject = null;
        String secondLevelObject = null;
        // The dot is escaped because split takes a regular expression. Tokens after the second are
        // ignored, an empty id matches nothing, and a null id throws.
        String[] tokens = id.split("\\.");
        if (tokens.length > 0)
            topLevelObject = tokens[0];
        if (tokens.length > 1)
            secondLevelObject = tokens[1];
        if (topLevelObject != null) {
            Dimension dim = findDimension(topLevelObject);
            if (dim == null) {
                // Must be a cube since you can't have the same name for a cube and dimension
                Cube cube = findCube(topLevelObject);
                // A found cube whose measure name does not match gives null, not the cube; the
                // same applies to a dimension below.
                no = cube;
                // must be a measure
                if (cube != null && secondLevelObject != null) {
                    Measure m = cube.findMeasure(secondLevelObject);
                    no = m;
                }
            } else {
                no = dim;
                if (secondLevelObject != null) {
                    // Level names are local to dimension
                    DimensionLevel level = dim.findLevel(secondLevelObject);
                    if (level == null) {
                        // must be a hierarchy, also a local name
                        DimensionHierarchy hier =
                            dim.findHierarchy(secondLevelObject);
                        no = hier;
                    } else
                        no = level;

                }

            }
        }

        return no;
    }


    /**
     * Adds a dimension to the schema
     * @param dimension the dimension to add
     */
    public void addDimension(Dimension dimension) {
        this.dimensions.add(dimension);
    }

    /**
     * Gets a list of dimensions for this schema
     * @return the list of dimensions
     * @throws SQLException on a database error
     */
    public List<Dimension> getDimensions() throws SQLException {
        // The live list is returned, so changes made by callers affect this schema.
        return this.dimensions;
    }


    /**
     * Adds a cube to the schema
     * @param cube the cube to add
     */
    public void addCube(Cube cube) {
        this.cubes.add(cube);
    }


    /**
     * Gets a list of cubes
     * @return a list of cubes
     * @throws SQLException on a database error
     */
    public List<Cube> getCubes() throws SQLException {
        return this.cubes;
    }

    /**
     * Finds a dimension by name
     * @param name the name of the dimension
     * @return the dimension or null if not found
     */
    public Dimension findDimension(String name) {
        // The search is linear and case-insensitive, and the first match wins. A null name returns
        // null.
        Iterator iterator = dimensions.iterator();
        while (iterator.hasNext()) {
            Dimension dim = (Dimension)iterator.next();
            if (dim.getName()
                   .equalsIgnoreCase(name))
                return dim;
        }
        return null;
    }

    /**
     * Finds a cube by name
     * @param name the name of the cube
     * @return the cube or null if not found
     */
    public Cube findCube(String name) {
        Iterator iterator = cubes.iterator();
        while (iterator.hasNext()) {
            Cube cube = (Cube)iterator.next();
            if (cube.getName()
                    .equalsIgnoreCase(name))
                return cube;
        }
        return null;
    }

}
