/*
 * Runtime type annotation listing a payload class's columns in order; TreeTable reads it to count
 * and name its leading columns.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ColumnList {
    ColumnAttributes[] columns();
}
