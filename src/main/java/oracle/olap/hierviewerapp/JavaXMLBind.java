package oracle.olap.hierviewerapp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLComment;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Binds XML to Java objects by reflection. Each element becomes an instance of the class named
 * after its tag, is attached to its parent through add<tag>, and is filled through set<Attribute>
 * and setText.
 */
public class JavaXMLBind {

  /**
   * Load an XML file from a resource file
   *
   * @param clazz Java Class for resource file
   * @param file  Resource file name
   * @return A string containing the contents of the XML file
   * @throws IOException Exception if there is a problem with I/O
   */
  public static String LoadDocument(Class clazz, String file)
      throws IOException {
    // The name is resolved relative to clazz's package unless it starts with "/". A missing
    // resource becomes FileNotFoundException rather than null.
    InputStream is = clazz.getResourceAsStream(file);
    if (is != null) {
      return LoadDocument(is);
    } else {
      throw new FileNotFoundException(file);
    }
  }

  /**
   * Load an XML file from a resource file
   *
   * @param file Resource file name
   * @return A string containing the contents of the XML file
   * @throws IOException Exception if there is a problem with I/O
   */
  public static String LoadDocument(String file) throws IOException {
    // The lookup goes through this class's own loader, so the name is taken from the classpath
    // root and has no leading "/".
    InputStream is = JavaXMLBind.class.getClassLoader().
        getResourceAsStream(file);

    if (is != null) {
      return LoadDocument(is);
    } else {
      throw new FileNotFoundException(file);
    }
  }

  /**
   * Load an XML file from an input stream
   *
   * @param is An already opened input stream
   * @return A string containing the contents of the XML file
   * @throws IOException Exception if there is a problem with I/O
   */
  public static String LoadDocument(InputStream is) throws IOException {
    // Reads with the platform default charset and rejoins lines with "\n", so "\r\n" endings are
    // normalised and a final "\n" is always appended. The stream passed in is closed here, even
    // though the caller opened it.
    InputStreamReader isr = null;
    BufferedReader br = null;
    try {
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);

      StringBuffer xml = new StringBuffer();

      String s;
      while ( (s = br.readLine()) != null) {
        xml.append(s);
        xml.append("\n");
      }

      return xml.toString();
    } finally {
      try {
        if (is != null)
          is.close();
        if (br != null)
          br.close();
        if (isr != null)
          isr.close();
      } catch (IOException e) {
        //this is as good as it gets
      }
    }
  }

  /**
   * Bind an object to XML
   *
   * @param xmlDocument URL of the XML document to be bound
   * @param cpackage    Package to prepend to all Java class names
   * @param docobj      Root class of the Java XML document
   * @throws java.lang.Exception any exceptions therefrom
   */
  public static void BindToJava(URL xmlDocument, String cpackage,
                                Object docobj) throws java.lang.Exception {
    DOMParser parser = new DOMParser();
    parser.parse(xmlDocument);
    ParseDocument(parser.getDocument(), cpackage, docobj);
  }

  /**
   * Bind an object to XML
   *
   * @param xml      Text of the XML document to be bound
   * @param cpackage Package to prepend to all Java class names
   * @param docobj   Root class of the Java XML document
   * @throws java.lang.Exception any exceptions therefrom
   */
  public static void BindToJavaStr(String xml, String cpackage,
                                   Object docobj) throws java.lang.Exception {
    StringReader si = new StringReader(xml);

    DOMParser parser = new DOMParser();
    parser.parse(si);
    ParseDocument(parser.getDocument(), cpackage, docobj);
  }

  /**
   * Bind an object to XML
   *
   * @param xmlDocument System"file:" path of the XML document to be bound
   * @param cpackage    Package to prepend to all java class names
   * @param docobj      Root class of the Java XML document
   * @throws java.lang.Exception any exceptions therefrom
   */
  public static void BindToJava(String xmlDocument, String cpackage,
                                Object docobj) throws java.lang.Exception {
    InputStream is = null;

    try {
      DOMParser parser = new DOMParser();

      // A "file:" string is handed to the parser as a URL. Anything else is opened as a plain file
      // path and closed in the finally block.
      if (xmlDocument.startsWith("file:"))
        parser.parse(xmlDocument);
      else {
        is = new FileInputStream(xmlDocument);
        parser.parse(is);
      }

      ParseDocument(parser.getDocument(), cpackage, docobj);
    } finally {
      if (is != null)
        is.close();
    }

  }

  private static void ParseDocument(Document doc, String cpackage,
                                    Object docobj) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {

    Node root = (Node) doc;

    NodeList nlist = root.getChildNodes();

    // Every top-level child of the document other than the doctype is bound against docobj, so
    // docobj needs an add method for the root element's tag.
    for (int i = 0; i < nlist.getLength(); i++) {
      if (nlist.item(i).getNodeType() != Node.DOCUMENT_TYPE_NODE)
        BindObjectToJava(nlist.item(i), cpackage, docobj);
    }

  }

  /**
   * Example: with cpackage "a.b", <Dim name="x"> creates a.b.Dim through its public no-argument
   * constructor, calls parent.addDim(Dim), then calls setName("x"). An unknown tag is reported and
   * its whole subtree is skipped.
   */
  private static void BindObjectToJava(Node node, String cpackage,
                                       Object o) throws ClassNotFoundException,
      InstantiationException, IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {

    //ignore comment nodes
    if (node instanceof XMLComment)
      return;

    String name = node.getNodeName();

    String fullClassName = name;
    if (cpackage != null && cpackage.length() > 0) {
      fullClassName = cpackage + "." + name;
    }

    Class c = null;
    try {
      c = Class.forName(fullClassName);
    } catch (ClassNotFoundException e) {
      System.out.println("<" + name + "> not understood as " +
                         fullClassName + " not found");
    }

    if (c == null)
      return;

    //c should now be the class reference for this object, now create it
    Object no = c.newInstance();

    //Add this to the calling context
    Class[] params = {c};
    // getMethod matches parameter types exactly, so the add method must be declared with this very
    // class, not a supertype. A missing one throws NoSuchMethodException out of the whole bind.
    Method m = o.getClass().getMethod("add" + name, params);
    Object[] args = {no};
    // The new object is attached before its attributes and children are set, so the parent
    // receives it still empty.
    m.invoke(o, args);

    //process any attributes in class
    NamedNodeMap nnm = node.getAttributes();

    if (nnm != null) {
      for (int k = 0; k < nnm.getLength(); k++) {
        Node attrNode = nnm.item(k);

        Class[] params2 = {String.class};

        //Just try setting set<attribute>() directly, and ignore errors
        //for now. This means the functions need to be named in the same
        //way that the XML attributes are named

        StringBuffer sb = new StringBuffer(attrNode.getNodeName());
        // Only the first letter is raised: "name" calls setName, while "NAME" calls setNAME. A
        // missing setter is only reported; exceptions thrown by a setter propagate.
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        try {
          Method m2 = no.getClass().getMethod("set" + sb.toString(), params2);

          Object[] args2 = {attrNode.getNodeValue()};
          m2.invoke(no, args2);
        } catch (NoSuchMethodException e) {
          System.out.println("Tag <" + name + "> has invalid XML attribute " + sb.toString());
        }
      }
    }

    //process any child nodes
    NodeList childNodes = node.getChildNodes();
    for (int j = 0; j < childNodes.getLength(); j++) {
      Node cnode = childNodes.item(j);

      //ignore comment nodes
      if (cnode instanceof XMLComment) {
        ;
      }

      //handle child BIObject objects
      if (cnode instanceof Element) {
        BindObjectToJava(cnode, cpackage, no);

      }

      //handle Text element of BeanNode Objects
      if (cnode instanceof XMLText) {
        XMLText xmlText = (XMLText) cnode;

        // Blank text nodes are skipped. setText is called once for each non-blank text node, so
        // text split by child elements arrives in several calls.
        String data = xmlText.getData();
        data = data.trim();

        //this code avoids blank lines in the XML
        if (data.trim().length() > 0) {
          Class[] params2 = {String.class};

          //check if there is a public setText method in this class
          try {
            Method m2 = no.getClass().getMethod("setText", params2);

            Object[] args2 = {data};
            m2.invoke(no, args2);
          } catch (NoSuchMethodException e) {
            //if no setText(), assume they don't want the text
            //to be used in the Bean representation of the XML
            System.out.println("XMLText for Tag <" + name +
                               "> found no matching setText() method in class " +
                               no.getClass().getName());
          }

        }
      }

    }

  }

  /**
   * The path form is "/Root/Child/attr=value", and the first segment names root itself and is
   * skipped. A segment "Dim" follows getDim, or, if getDims returns a List, takes the next segment
   * as the attribute to match. Example: "/Top/Dim/name=x" returns the element of root.getDims()
   * whose getName() equals "x". Without "=" nothing can match, and the result is null.
   */
  public static Object PathToObject(Object root, String nodePath) throws IllegalAccessException, InvocationTargetException {

    String[] values = nodePath.split("=");

    String[] nodes = values[0].split("/");
    String value = null;
    if (values.length > 1) {
      value = values[1];
    }

    Object currentObject = root;
    int start = 1;
    if (nodePath.startsWith("/"))
      start++;

    for (int i=start; i < nodes.length; i++) {
      String cn = nodes[i];
      Method[] methods = currentObject.getClass().getMethods();
      Object owner = currentObject;

      for (int j=0; j<methods.length; j++) {

        //if we found a method of the form get<cn>s, invoke it
        if (methods[j].getName().equals("get" + cn + "s")) {

          Object retVal = methods[j].invoke(owner);

          if (retVal instanceof List) {
            List olist = (List) retVal;

            //the next path element names the attribute to match against the value
            i++;
            // A list segment must be followed by an attribute segment, or this index runs past the
            // array.
            String attrName = nodes[i];

            for (Iterator iterator = olist.iterator(); iterator.hasNext(); ) {
              Object lobj = iterator.next();

              //check if the object has <attr>=<value> by calling the get<attr> method
              attrName = initCap(attrName);
              Object ret = InvokeMethod(lobj, "get" + attrName);

              // The match uses equals against a String, so the getter must return an equal String.
              // With no match the scan continues and may end in null.
              if (ret != null && ret.equals(value)) {
                //return a reference to the object
                return lobj;
              }
            }
          }
        }

        if (methods[j].getName().equals("get" + cn)) {
          currentObject = methods[j].invoke(owner);
        }
      }
    }

    return null;
  }

  /** initialize the first character within a String to uppercase, leaving all lower case chars
   * @param name the String to operate on
   */
  private static String initCap(String name) {

    // Null or blank input is returned unchanged. The rest of the string is lowered, so "dimName"
    // becomes "Dimname" and the getter must be named getDimname.
    if (name == null || name.trim().length() == 0)
      return name;

    name = name.toLowerCase();

    char[] charArray = name.toCharArray();
    charArray[0] = Character.toUpperCase(charArray[0]);
    return new String(charArray);
  }

  /** invoke a function on a target object
   * @param obj the target object
   * @param methodName the method's name.
   */
  private static Object InvokeMethod(Object obj, String methodName) throws IllegalAccessException, InvocationTargetException {
    // Calls the first public method with this name, with no arguments, and returns null if there
    // is none.
    Method[] methods = obj.getClass().getMethods();

    for (int i=0; i<methods.length; i++) {
      if (methods[i].getName().equals(methodName)) {
        return methods[i].invoke(obj);
      }
    }

  return null;
  }

}
