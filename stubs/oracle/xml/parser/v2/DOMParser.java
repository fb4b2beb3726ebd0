/*
 * Stand-in for an outside XML parser (not available): parsing is handed on to the JDK, and the
 * document comes back as a view whose text nodes are XMLText and comment nodes XMLComment.
 */
package oracle.xml.parser.v2;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class DOMParser
{
    private Document m_document;

    public void parse(URL url) throws Exception
    {
        parse(new InputSource(url.toString()));
    }

    /** A system id (URL) of the document. */
    public void parse(String url) throws Exception
    {
        parse(new InputSource(url));
    }

    public void parse(Reader reader) throws Exception
    {
        parse(new InputSource(reader));
    }

    public void parse(InputStream stream) throws Exception
    {
        parse(new InputSource(stream));
    }

    private void parse(InputSource source) throws Exception
    {
        m_document = (Document)view(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source));
    }

    public Document getDocument()
    {
        return m_document;
    }

    /** A DOM object as it is, with every Node, NodeList and NamedNodeMap it hands out viewed the same way. */
    private static Object view(Object target)
    {
        if (!(target instanceof Node || target instanceof NodeList || target instanceof NamedNodeMap))
            return target;
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            for (Class<?> i : c.getInterfaces())
                if (i.getName().startsWith("org.w3c.dom.") && !types.contains(i))
                    types.add(i);
        if (target instanceof Text)
            types.add(XMLText.class);
        if (target instanceof Comment)
            types.add(XMLComment.class);
        return Proxy.newProxyInstance(DOMParser.class.getClassLoader(), types.toArray(new Class<?>[0]),
                                      new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                if (method.getName().equals("equals"))
                    return proxy == args[0];
                try
                {
                    return view(method.invoke(target, args));
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            }
        });
    }
}
