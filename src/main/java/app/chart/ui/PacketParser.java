/*
 * Cuts a fixed-width byte record into named string fields, using FieldSpec.parse rows of name and
 * length. parse fills one reused Hashtable with each field's text and, under the name plus _Len,
 * its length, and records the end offset. clear empties the table between records.
 */
package app.chart.ui;

import java.util.Hashtable;

public class PacketParser
{
    /**
     * Every call returns this same table, so keys from earlier records stay unless clear is called
     * first.
     */
    private Hashtable<String , String> values = null;
    int offset = 0;
    public void clear()
    {
        if( values != null )  values.clear();
    }
    public int getOffset() 
    { 
        return offset; 
    }
    
    public Hashtable<String , String> parse( String spec , byte[] data )
    {
        if( values == null ) 
            values  = new Hashtable<>();
        
        try
        {
            String[][] fieldData = FieldSpec.parse(spec);

            if(fieldData != null)
            {
                // The offset restarts on each call; afterwards getOffset gives the total bytes
                // consumed.
                offset = 0;
                for(int idx=0; idx<fieldData.length; idx++)
                {
                    int len = Integer.parseInt(fieldData[idx][1]);
                    String key = fieldData[idx][0];

                    // 이 필드들은 가공하지 않고 그대로 저장한다.
                    if( key.equals("time") || key.equals("chgrate") || key.equals("code") || key.equals("nkey"))
                    {
                        values.put(key,ChartUtil.bytesToString(data, offset, len));
                    }
                    else
                    {
                        values.put(key, ChartUtil.stripLeadingZeros(ChartUtil.bytesToString(data, offset, len).trim()));
                    }
                    values.put(key + "_Len", (""+len));
                    offset += len;
                }
            }
        }catch(Exception ex){
        }
        return values;
    }
}
