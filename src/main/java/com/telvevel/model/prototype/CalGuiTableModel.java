/*
 * Adapts a list of calibration points to a Swing table: each row is one CalPoint, column 0 shows
 * its ADC count as an Integer, and column 1 its value as a Float. Reads and edits go straight to
 * the CalPoint objects in the backing Vector, and edits made through setValueAt fire a cell-update
 * event so the table repaints.
 */
package com.telvevel.model.prototype;

import com.telvevel.core.controllers.calibration.CalPoint;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CalGuiTableModel extends AbstractTableModel
{
	public static final int ADC_INDEX = 0;
	public static final int VALUE_INDEX = 1;

    /**
     * The column count comes from this array's length; columns past index 1 show a new Object and
     * ignore edits.
     */
    protected String[] m_headerNames;
    protected Vector<CalPoint> m_data;
    
    private boolean m_isEditable = false;

    /**
     * Starts with an empty Vector; rows appear once points are added to the vector returned by
     * getCalPoints.
     */
    public CalGuiTableModel(String[] headerNames)
    {
        super();
        this.m_headerNames = headerNames;
        m_data = new Vector<CalPoint>();
    }

    /**
     * Keeps the given Vector itself rather than a copy, so the caller and the table share the same
     * points.
     */
    public CalGuiTableModel(Vector<CalPoint> data, String[] headerNames)
    {
        this.m_headerNames = headerNames;
        this.m_data = data;
    }
    
    public void setCellsEditable(boolean editable){m_isEditable = editable;}
  
    public String getColumnName(int column)
    {
        return m_headerNames[column];
    }

    public String[] getHeaderNames()
    {
        return m_headerNames;
    }
  
    /**
     * One switch controls editability for all cells and is false by default.
     */
    public boolean isCellEditable(int row, int column) {return m_isEditable;}
    
    
    /**
     * JTable uses these classes to choose renderers and editors, so column 0 edits reach
     * setValueAt as Integer and column 1 edits as Float, which matches its casts.
     */
    public Class<?> getColumnClass(int column)
    {
        switch (column)
        {
            case ADC_INDEX:
                return Integer.class;
            case VALUE_INDEX:
                return Float.class;
            default:
                return Object.class;
        }
    }

    public Object getValueAt(int row, int column)
    {
    	CalPoint calPoint = (CalPoint) m_data.get(row);
        switch (column)
        {
            case ADC_INDEX:
                return (calPoint.getAdcCount());
            case VALUE_INDEX:
                return (calPoint.getValue());
            default:
                return new Object();
        }
    }

    public void setValueAt(Object value, int row, int column)
    {
    	CalPoint calPoint = (CalPoint) m_data.get(row);
        switch (column)
        {
            case ADC_INDEX:
                calPoint.setAdcCount((Integer)value);
                break;
            case VALUE_INDEX:
                calPoint.setValue((Float)value);
                break;
            default:
                System.out.println("invalid index");
                break;
        }
        fireTableCellUpdated(row, column);
    }

    public int getRowCount()
    {
        return m_data.size();
    }
  
    public int getColumnCount()
    {
        return m_headerNames.length;
    }

    /**
     * Returns the live backing Vector. Adding or removing points through it does not notify
     * listeners, so a table showing this model needs fireTableDataChanged or a similar call to
     * refresh.
     */
    public Vector<CalPoint> getCalPoints() {return m_data;}
    
}
