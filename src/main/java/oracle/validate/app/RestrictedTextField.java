/*
 * Text field whose document filters each insertion: it uppercases it, keeps only its digits, or
 * leaves it unchanged. It then rejects the whole insertion if the result would exceed a maximum
 * length. The filter and limit start as NONE and Integer.MAX_VALUE and are changed through the two
 * setters. Text already present is not re-filtered when they change.
 */
package oracle.validate.app;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text control for limiting user input.
 */
public class RestrictedTextField extends JTextField 
{
  /**
   * Filter modes for setFilterMode; any other value is treated like NONE, because insertString
   * only tests for UPPER_CASE and DIGITS.
   */
  public static final int NONE = 0;
  public static final int UPPER_CASE = 1;
  public static final int DIGITS = 2;

  private int m_filter;
  private int m_maxlen;

  public RestrictedTextField() 
  {
    super();
    initFields();
  }

  public RestrictedTextField(int columns) 
  {
    super(columns);
    initFields();
  }

  public RestrictedTextField(String text) 
  {
    super(text);
    initFields();
    setText(text);
  }

  public RestrictedTextField(String text, int columns) 
  {
    super(text, columns);
    initFields();
    setText(text);
  }

  public RestrictedTextField(Document doc, String text, int columns) 
  {
    super(doc, text, columns);
    initFields();
    if (text != null)
      setText(text);
  }

  public void setFilterMode(int filter) 
  {
    m_filter = filter;  
  }

  public void setMaximumLength(int maxlen) 
  {
    m_maxlen = maxlen;  
  }

  /**
   * JTextField calls this when no document is supplied, including a null Document in the
   * three-argument constructor; a non-null Document passed there bypasses the filter and limit.
   */
  protected Document createDefaultModel() 
  {
    return new RestrictedDocument();
  }

  /**
   * The superclass inserts a constructor's text before the limit is set, so the text-taking
   * constructors set it again afterwards.
   */
  private void initFields()
  {
    m_filter = NONE;
    m_maxlen = Integer.MAX_VALUE;
  }
  
  class RestrictedDocument extends PlainDocument 
  {
    /**
     * The length check uses the filtered text, so with DIGITS and a limit of 5, inserting "a1b2"
     * into 3 characters becomes "12" and fits (3 + 2 = 5). Inserting "123" instead gives 6 and is
     * dropped entirely rather than truncated.
     */
    public void insertString(int offs, String text, AttributeSet attributes) 
      throws BadLocationException
    {
      if (text != null) 
      {
        if (m_filter == UPPER_CASE) 
        {
          char[] upper = text.toCharArray();     
          for (int i = 0; i < upper.length; i++) 
          {
            upper[i] = Character.toUpperCase(upper[i]);
          }

          text = new String(upper);
        } 
        else if (m_filter == DIGITS) 
        {
          // Sized to the input, the largest possible result; j counts the digits kept and bounds
          // the String built below.
          char[] numbers = new char[text.length()];
          int j = 0;

          for (int i = 0; i < text.length(); i++) 
          {
            if (Character.isDigit(text.charAt(i))) 
            {
              numbers[j++] = text.charAt(i);
            }
          }

          text = new String(numbers, 0, j);
        }   

        if ((getLength() + text.length()) <= m_maxlen) 
        {
          super.insertString(offs, text, attributes);
        }
      }
    }

  }
  
}
