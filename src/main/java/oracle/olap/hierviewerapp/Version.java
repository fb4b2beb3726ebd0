package oracle.olap.hierviewerapp;

public class Version implements Comparable<Version>
{
    private String version;
    public Version(String version)
    {
        this.version = version;
    }
    private int[] getVersionNumbers()
    {
        String[] vstrnums = version.split("\\.");
        int[] vnums = new int[vstrnums.length];
        for(int i=0;i<vstrnums.length;i++)
        {
            // Segments that are not all digits, such as "1a" or an empty one, stay at the int
            // default of 0. A digit run beyond int range makes parseInt throw
            // NumberFormatException.
            if(vstrnums[i].matches("[\\d]+"))
            {
                vnums[i] = Integer.parseInt(vstrnums[i]);
            }
        }
        return vnums;
    }
    public String toString()
    {
        return version;
    }
    public int compareTo(Version o)
    {
        int[] v1 = getVersionNumbers();
        int[] v2 = o.getVersionNumbers();
        int length = (v1.length <= v2.length)?v1.length:v2.length;
        for(int i=0;i<length;i++)
        {
            if(v1[i] > v2[i]) return 1;
            if(v1[i] < v2[i]) return -1;
        }
        if(v2.length > v1.length)
        {
            for(int i=v1.length;i<v2.length;i++)
            {
                if(v2[i] > 0) return -1;
            }
        }
        if(v1.length > v2.length)
        {
            for(int i=v2.length;i<v1.length;i++)
            {
                if(v1[i] > 0) return 1;
            }
            return 0;
        }
        return 0;
    }
    public static void main(String[] args)
    {
        Version[] vcomps = {new Version("11.2.0.1.19"), new Version("11.2.0.1"), new Version("11.2.0.1"), new Version("11.2.0.1")};
        // Compares entries two at a time, so the array needs an even length.
        for(int i=0;i<vcomps.length;i+=2)
        {
            char c = '='; 
            int cv = vcomps[i].compareTo(vcomps[i+1]);
            if(cv > 0) c = '>';
            if(cv < 0) c = '<';
            System.out.println(vcomps[i] + " " + c + " " + vcomps[i+1]);
        }
    }
}
