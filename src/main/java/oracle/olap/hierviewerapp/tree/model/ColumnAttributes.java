/*
 * Runtime type annotation giving one table column its header name and an editable flag that
 * defaults to false.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ColumnAttributes {
    String name();
    boolean editable() default false;
}
