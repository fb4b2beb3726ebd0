/*
 * Builds the about-box content: an inner grid-bag panel stacks labels, a read-only wrapping text
 * area and a Close button one row each, and sits at the top of this panel above an empty filler.
 * One GridBagConstraints is reused throughout, and each add copies its current values, so a change
 * to gridy, insets, anchor or fill carries over to every later component until it is reset. Close
 * disposes the dialog given to the constructor.
 */
package oracle.validate.app;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutPanel extends JPanel {
	
	private AboutDialog m_aboutDialog;
	
	public AboutPanel(AboutDialog aboutDialog) {
		m_aboutDialog = aboutDialog;
		jbinit();
	}
	
	public void jbinit() {
		setLayout(new GridBagLayout());
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		// Label 1
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5,5,5,5);
		
		JLabel aboutBoxLabel = new JLabel("Data Validation Plug-in for AWM 11.1 and 11.2");
		// This replaces the WEST anchor set above before anything is added.
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new java.awt.Insets(15,5,5,5);
		// gridy is advanced before the first add, so the title lands in row 1 and row 0 stays
		// empty.
		c.gridy++;
		panel.add(aboutBoxLabel, c);
		
		JLabel supportLabel1 = new JLabel("To request enhancements, report a bug, or ask a question,");
        c.gridy++;
        c.insets = new java.awt.Insets(15,5,3,5);
		c.anchor = GridBagConstraints.WEST;
        panel.add(supportLabel1, c);
        
        JLabel supportLabel2 = new JLabel("use the OLAP Forum at: ");
        c.insets = new java.awt.Insets(2,5,5,5);
        c.gridy++;
        panel.add(supportLabel2, c);
        
        c.gridy++;
        JTextArea showURL = new JTextArea();
        showURL.setRows(2);
        showURL.setLineWrap(true);
        showURL.setWrapStyleWord(true);
        showURL.setEditable(false);
        showURL.setText("http://forums.oracle.com/forums/forum.jspa?forumID=16&start=0");
        panel.add(showURL, c);
		
		c.gridy++;
		c.insets = new java.awt.Insets(20,5,5,5);
		c.anchor = GridBagConstraints.WEST;
		JLabel versionLabel = new JLabel("Version 11.2.0.2.0A");
		panel.add(versionLabel, c);

		
		c.gridy++;
		c.insets = new java.awt.Insets(2,5,5,5);
		c.anchor = GridBagConstraints.WEST;
		JLabel copyrightLabel = new JLabel("Copyright (c) 2011 Oracle. All Rights Reserved.");
		panel.add(copyrightLabel, c);

		
		// Button
	    c.gridy++;
	    c.anchor = GridBagConstraints.EAST;
	    JButton okButton = new JButton("Close");
	    c.insets = new java.awt.Insets(15,5,5,5);
	    // With no fill and zero weight, the button keeps its preferred size at the right edge
	    // rather than stretching across the row.
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 0.0;
	    panel.add(okButton, c);
	    
	    c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5,5,5,5);
		// Fill, weight and insets are reset so the inner panel stretches horizontally; it takes
		// gridy 7, the row the button last used, and with weighty 0 it keeps its natural height.
		add(panel, c);

		// Filler
	    c.gridy++;
	    // Only the filler has nonzero weighty, so it takes all the spare height and keeps the
	    // content pinned to the top.
	    c.weighty = 1.0;
	    add(new JPanel(), c);
	    
	    // Button listener
	    okButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	            m_aboutDialog.dispose();
	        }
	    });
	    
	}

}
