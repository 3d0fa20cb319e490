/*
 * A lookup table keyed by assembly number: each assembly key maps to a second key plus a
 * sub-product name, and that second key indexes separate URL and product-name maps. Callers fill
 * the tables with the three setters. They then call sortedAssemblyNumberAndBuildVectors so the
 * sorted display list and the index-to-key lookup reflect the current entries. Until that call has
 * run once, the sorted-name getter returns null and the sorted-index lookup has no vector to read.
 */
package com.telvevel.model.prototype;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class AppCodeAssemblyNumLut{
	
	  class SubProductNameAndKey {
		  public int         key;
		  public String      name;
	  }
	
	 private      Map<Integer, String> m_UrlOfAppCodeMap = new HashMap<Integer, String>(); 
	 private      Map<Integer, String> m_productNameMap = new HashMap<Integer, String>(); 
	 private      Map<Integer, SubProductNameAndKey> m_assemblyKeyMap = new HashMap<Integer, SubProductNameAndKey>(); 
	 /**
	  * Rebuilt by sortedAssemblyNumberAndBuildVectors as a TreeMap copy, so iterating it follows
	  * ascending assembly key.
	  */
	 Map<Integer, SubProductNameAndKey> m_sorteAssemblyKeydMap;
	 private      Vector<String>  m_sortedSubProductNames;
	 private      Vector<Integer> m_sortedAssemblyKeys;
	
	 public AppCodeAssemblyNumLut() {
     }
 
 	/**
 	 * The sorted map and vectors are left as they were, so they keep old entries until the next
 	 * sort call.
 	 */
 	public void clearAll() {
		m_UrlOfAppCodeMap.clear();
		m_productNameMap.clear();
		m_assemblyKeyMap.clear();
 	}

 
   public void sortedAssemblyNumberAndBuildVectors() {
	  
	   m_sorteAssemblyKeydMap = new TreeMap<Integer, SubProductNameAndKey>(m_assemblyKeyMap);
	   m_sortedSubProductNames = new Vector<String>();
	   m_sortedAssemblyKeys = new Vector<Integer>();

		  Set<Map.Entry<Integer, SubProductNameAndKey>> set = m_sorteAssemblyKeydMap.entrySet();
		  for (Iterator<Map.Entry<Integer, SubProductNameAndKey>> it = set.iterator(); it.hasNext();) {
			  Map.Entry<Integer, SubProductNameAndKey> entry = it.next();
			  int assemblyKey = entry.getKey();
			  m_sortedAssemblyKeys.addElement(assemblyKey);
			  SubProductNameAndKey pNameAndKey = entry.getValue();
			  // For example, key 1205 with name Widget gives the line " 1205 : Widget", with a
			  // leading space; row i here matches row i of m_sortedAssemblyKeys.
			  String subProductLine = " " + assemblyKey + " : " + pNameAndKey.name;
			  m_sortedSubProductNames.addElement( subProductLine);
		  }
   }
		
	public Vector<String> getSortedKeyAndSubProductNames() {
		return m_sortedSubProductNames;
	}
	
	/**
	 * Maps a row of the sorted name list back to its assembly key; any index outside 0..size-1
	 * gives -1.
	 */
	public int getAssemblyKeyBySortedIndex(int i) {
		if (i >= 0 && i < m_sortedAssemblyKeys.size()) {
			return m_sortedAssemblyKeys.get(i);
		}
		return -1;
	}
	
   /**
    * A later call with the same assembly key replaces the earlier entry.
    */
   public void setItemToLookupTable(int assemblyKey, int sndKey, String subProductName) {
	   SubProductNameAndKey temp = new SubProductNameAndKey();
	   temp.key = sndKey;
	   temp.name = subProductName;
	   this.m_assemblyKeyMap.put(assemblyKey, temp);
   }
  
   /**
    * Two-step lookup: the assembly code finds its second key, which then indexes the URL map; null
    * if either step finds nothing.
    */
   public String  getAppCodeUrl(int assemblyCode ) {
	   String url = null;
	   SubProductNameAndKey temp = m_assemblyKeyMap.get(assemblyCode);
	   if (temp != null) {
		   url = m_UrlOfAppCodeMap.get(temp.key);
	   }
	   return url;
   }
   public void setAppCodeUrl(int assemblyCodeKey, String url ) {
	   m_UrlOfAppCodeMap.put(assemblyCodeKey, url);
   }
   /**
    * Same two-step lookup as getAppCodeUrl, but against the product-name map.
    */
   public String getProductName(int assemblyCode) {
	   String productName = null;
	   SubProductNameAndKey temp = m_assemblyKeyMap.get(assemblyCode);
	   if (temp != null) {
		   productName = m_productNameMap.get(temp.key);
	   }
	   return productName;
   }
   public void setProductName(int assemblyCodeKey, String productName) {
	   m_productNameMap.put(assemblyCodeKey, productName);
   }
   public String getSubProductName(int assemblyCode) {
	   String productName = null;
	   SubProductNameAndKey temp = m_assemblyKeyMap.get(assemblyCode);
	   if (temp != null) {
		   productName = temp.name;
	   }
	   return productName;
   }

   /**
    * Only the assembly map is checked, so a valid number may still have no URL or product name.
    */
   public boolean isValidAssemblyNumber(int assemblyCode) {
	   SubProductNameAndKey temp = m_assemblyKeyMap.get(assemblyCode);
	   return (temp != null) ? true : false;
   }
}
