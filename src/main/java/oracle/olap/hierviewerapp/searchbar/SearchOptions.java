/*
 * Holds two search flags, whole-word and case matching, both true at start. Each flag is stored
 * under a fixed internal key and exposed through a display label. getMap turns the flags into
 * label-to-state pairs for building checkboxes, and set maps a label back to its key. match
 * applies the current flags to compare a text with a pattern.
 */
package oracle.olap.hierviewerapp.searchbar;

import java.util.HashMap;
import java.util.Map;

public class SearchOptions
{
    private Map<String, Boolean> searchOptionsMap;
    /**
     * Maps display labels to internal keys. Each constructor fills it before init runs.
     */
    private Map<String, String> searchTextMap = new HashMap<String, String>();
    public SearchOptions()
    {
        this.searchTextMap.put("Match Whole Word", "MATCH_WHOLE_WORD");
        this.searchTextMap.put("Match Case", "MATCH_CASE");
        this.init();
    }
    
    /**
     * If both labels are equal, the second put replaces the first, and getMap then returns a
     * single entry for case matching.
     */
    public SearchOptions(String matchWholeWord, String matchCase)
    {
        this.searchTextMap.put(matchWholeWord, "MATCH_WHOLE_WORD");
        this.searchTextMap.put(matchCase, "MATCH_CASE");
        this.init();
    }    
    
    private void init()
    {
        this.searchOptionsMap = new HashMap<String, Boolean>();
        this.searchOptionsMap.put("MATCH_WHOLE_WORD", Boolean.valueOf(true));
        this.searchOptionsMap.put("MATCH_CASE", Boolean.valueOf(true));
    }
    
    
    
    /**
     * optionText must be one of the labels given to the constructor; SearchBar passes a checkbox's
     * text here.
     */
    public void set(String optionText, boolean value)
    {
        String option = this.searchTextMap.get(optionText);
        this.searchOptionsMap.put(option, Boolean.valueOf(value));
    }
    
    public boolean isMatchWholeWord()
    {
        return searchOptionsMap.get("MATCH_WHOLE_WORD").booleanValue();
    }

    public boolean isMatchCase()
    {
        return searchOptionsMap.get("MATCH_CASE").booleanValue();
    }
    
    public Map<String, Boolean> getMap()
    {
            Map<String, Boolean> optMap = new HashMap<String, Boolean>();
            for (String searchText : this.searchTextMap.keySet())
            {
                String option = this.searchTextMap.get(searchText);
                boolean selected = this.searchOptionsMap.get(option).booleanValue();
                optMap.put(searchText, selected);
            }
            return optMap;
    }

    /**
     * With whole-word on, the full text is compared; with it off, containment is tested. With case
     * off, both sides are compared ignoring case. Example: text "Sales" and pattern "al" match
     * when only case is on or when both flags are off, but not when whole-word is on.
     */
    public boolean match(String text, String pattern)
    {
        boolean result = text.equals(pattern);
        if (!isMatchWholeWord() && isMatchCase())
        {
            result = text.indexOf(pattern) >= 0;
        }
        if (isMatchWholeWord() && !isMatchCase())
        {
            result = text.equalsIgnoreCase(pattern);
        }
        if (!isMatchWholeWord() && !isMatchCase())
        {
            result = text.toUpperCase().indexOf(pattern.toUpperCase()) >= 0;
        }
        return result;
    }
}
