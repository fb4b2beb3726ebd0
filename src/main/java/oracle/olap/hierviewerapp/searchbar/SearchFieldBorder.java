/*
 * Draws a rounded "pill" outline for a search field, with half-elliptical ends and straight top
 * and bottom edges. The fill and outline colors start from the look-and-feel's text-area colors
 * and can be replaced through the setters. Painting is limited to the ring between the component's
 * bounds and its insets, so the content inside is not painted over. The fixed insets of 2 and 8
 * set both the ring thickness and the size of the rounded ends. A small main method shows the
 * border around a text field in a frame.
 */
package oracle.olap.hierviewerapp.searchbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EmptyBorder;

/**
 * Logic Search field - border with rounded ends.
 */
public final class SearchFieldBorder
    extends AbstractBorder
{
    private void init()
    {
        // These colors are read once at construction; later look-and-feel changes do not update
        // them.
        _foreground = UIManager.getColor("TextArea.foreground");
        _background = UIManager.getColor("TextArea.background");
    }

    /**
     * Set foreground
     * @param foreground
     */
    public void setForeground( Color foreground )
    {
        // Null is refused with a NullPointerException and the current color is kept.
        if (foreground == null)
            throw new NullPointerException( "foreground is null" );
        _foreground = foreground;
    }
    
    /**
     * Get foreground
     * @return Color foreground
     */
    public Color getForeground()
    {
        return _foreground;
    }
    /**
     * Set Background
     * @param background
     */
    public void setBackground( Color background )
    {
        if (background == null)
            throw new NullPointerException( "background is null" );
        _background = background;
    }
    
    /**
     * Get Background
     * @return Color background
     */
    public Color getBackground()
    {
        return _background;
    }

    /**
     * Fills the pill shape with the background color and then strokes its outline with the
     * foreground color. Both steps are clipped to the border ring.
     */
    public void paintBorder( Component c, // target
                             Graphics g, // graphics context
                             int x, // x position
                             int y, // y position
                             int width, // width of area
                             int height ) // height of area
    {
        // Expects a Graphics2D context. The antialiasing hint, color and clip are saved before
        // they are changed.
        Graphics2D g2d = (Graphics2D)g;

        // Record old states
        Object oldAAValue = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        Color oldColor = g2d.getColor();
        Shape oldClip = g2d.getClip();

        // The path is a left half-ellipse starting at the top (90°) and sweeping 180° through the
        // left to the bottom, a line along the bottom, a right half-ellipse from the bottom (270°)
        // through the right to the top, and a line back along the top. For x=y=0, width 100 and
        // height 24: the left arc box is 0,0 at 15x23, the bottom line ends at (90,23), the right
        // arc box is 83,0 at 15x23, and the top line ends at (8,0). The clip is the 100x24
        // rectangle minus the inner rectangle 8,2 at 84x20.
        try
        {
            // Turn on antialiasing
            g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON );

            // Create left, right edge sub area
            GeneralPath areaPath = new GeneralPath();

            //  Add left edge circular arc.
                areaPath.append( new Arc2D.Double( x,
                                               y,
                                               (BORDER_INSETS.left * 2) - 1.0,
                                               height - 1.0,
                                               90.0,
                                               180.0,
                                               Arc2D.OPEN ),
                                               true );

            //  Add line to right edge.
            areaPath.lineTo( (x + width) - BORDER_INSETS.right - 2.0,
                             (  y + height) - 1.0 );

            //  Add right edge circular arc.

                areaPath.append( new Arc2D.Double( (x + width) -
                                                 (BORDER_INSETS.right * 2) - 1.0,
                                                 y,
                                                 (BORDER_INSETS.right * 2) - 1.0,
                                                 height - 1.0,
                                                 270.0,
                                                 180.0,
                                                 Arc2D.OPEN ),

                                                 true );

            //  Add line to left edge.
            areaPath.lineTo( x + BORDER_INSETS.left,
                             y );

            // Create clip rect.
            Rectangle rect = new Rectangle( x, y, width, height );

            // Creat clip area.
            Area area = new Area( rect );

            // Create sub area to subtract from the main area.
            area.subtract( new Area( new Rectangle( x + BORDER_INSETS.left,
                                                    y + BORDER_INSETS.top,
                                                    width - BORDER_INSETS.left - BORDER_INSETS.right,
                                                    height - BORDER_INSETS.top - BORDER_INSETS.bottom ) ) );

            // Limit clip shape in device space.
            g2d.setClip( area );

            // Set background.
            g2d.setColor( _background );

            // Paint background.
            g2d.fill( areaPath );

            // Set foreground.
            g2d.setColor( _foreground );

            // Paint border.
            g2d.draw( areaPath );
        } finally
        {
            // Restore old states
            g2d.setColor( oldColor );
            // Restoring in finally keeps the original hint, color and clip for any later painting,
            // even if drawing throws.
            g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                                  oldAAValue );
            g2d.setClip( oldClip );
        }
    }
    
    /**
     * Returns the same static Insets instance on every call.
     */
    public Insets getBorderInsets(Component c)
    {
        return BORDER_INSETS;
    }
    /**
     * Copies the constant values into the caller's object, but returns the static constant rather
     * than that object.
     */
    public Insets getBorderInsets( Component c, Insets insets )
    {
        insets.top = BORDER_INSETS.top;
        insets.left = BORDER_INSETS.left;
        insets.right = BORDER_INSETS.right;
        insets.bottom = BORDER_INSETS.bottom;
        return BORDER_INSETS;
    }
    
    /**
     * False because the corners outside the rounded ends are not painted, so whatever is behind
     * shows through.
     */
    public boolean isBorderOpaque()
    {
        return false;
    }
    
    
    public SearchFieldBorder()
    {
        init();        
    }
    
    /**
     * Shows a borderless text field inside a panel using this border, padded by a 10-pixel empty
     * border, in a frame that disposes on close.
     */
    public static void main(String args[])
    {
         JFrame f = new JFrame();
         JPanel p = new JPanel();
         p.setBorder(new SearchFieldBorder());
         p.setLayout(new BorderLayout());
         JTextField field = new JTextField();
         field.setBorder(null);
         p.add(field, BorderLayout.CENTER);
         JPanel o = new JPanel();
         o.setBorder(new EmptyBorder(10,10,10,10));
         o.setLayout(new BorderLayout());
         o.add(p, BorderLayout.CENTER);
         f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         f.setContentPane(o);
         f.pack();
         f.setVisible(true);
    }
    
    private Color _foreground;
    private Color _background;
    /**
     * Left and right insets of 8 give each rounded end an arc box 15 pixels wide (2*8-1). The top
     * and bottom insets of 2 form the thin straight edges.
     */
    private static final Insets BORDER_INSETS = new Insets( 2, 8, 2, 8 );
}
