/*
 * Assigns small numeric ids to owner names and caches which sid strings map to them, in a lazily
 * created singleton. Each Owner goes into listOwner, sorted by name, and into listById in creation
 * order. Once a sid is resolved, the Owner is also placed in listBySid, sorted by sid. On a miss,
 * getIdBySid asks DfNative for the owner name, falls back to the sid itself, and then goes through
 * getId, so an existing name reuses its id. getName looks up an id that was handed out earlier.
 */
package util;

import com.sun.jna.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dll.DfNative;

public class CollectionOwner {
	private static CollectionOwner collectionOwner_ = null;
	/**
	 * Next id to hand out. The Owner constructor takes it and increments it, so ids run 0, 1, 2
	 * and so on in creation order.
	 */
	private short  id_ = 0;  // owner Id
	private ArrayList<Owner> listOwner; // owners collection
	/**
	 * listById is only appended to, and ids increase, so it stays sorted by id. That order is what
	 * allows the binary searches with idComparator.
	 */
	private ArrayList<Owner> listById;  // owners collection by id
	private ArrayList<Owner> listBySid; // owners collection by sid

	public static final synchronized CollectionOwner get() {
		if (collectionOwner_ == null) {
			collectionOwner_ = new CollectionOwner();
		}
		return collectionOwner_;
	}

	private CollectionOwner() {
		listOwner = new ArrayList<Owner>();  
		listById = new ArrayList<Owner>();  
		listBySid = new ArrayList<Owner>();  
	}
	
	public short getId(String ownerName) {
		int i = Collections.binarySearch(listOwner, ownerName, nameComparator);
		if (i < 0) {
			i = i * -1 - 1;
			Owner owner = new Owner(ownerName);
			listOwner.add(i, owner);
			listById.add(owner);
		}
		return listOwner.get(i).id;
	}
	
	public short getIdBySid(String sid) {
		int i = Collections.binarySearch(listBySid, sid, sidComparator);
		if (i < 0) {
			String name;
			// A return of 0 is treated as success. Native.toString then decodes the buffer up to
			// its first zero byte.
			byte[] buf = new byte[256];
			if (DfNative.INSTANCE.GetOwnerName(sid, buf, 256) == 0) {
				name = Native.toString(buf);
			}
			else {
				name = sid;
			}
			short id = getId(name);
			// getId has just found or created an owner with this id, so this search returns a
			// valid index.
			int index = Collections.binarySearch(listById, id, idComparator);
			Owner owner = listById.get(index);
			owner.setSid(sid);
			// The insertion point comes from the sid search at the top, computed before any list
			// changed.
			i = i * -1 - 1;
			listBySid.add(i, owner);
			return id;
		}
		return listBySid.get(i).id;
	}
	
	public String getName(short id) {
		int i = Collections.binarySearch(listById, id, idComparator);
		// An id that was never handed out gives a negative index, and get then throws.
		return listById.get(i).name;
	}

	/**
	 * Owner comparator
	 */
	static final Comparator<Object> nameComparator = 
		new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			String name1 = (o1 instanceof Owner) ? 
					((Owner)o1).name : (String)o1;
			String name2 = (o2 instanceof Owner) ? 
					((Owner)o2).name : (String)o2;
			return name1.compareToIgnoreCase(name2);
		}
	};
	static final Comparator<Object> sidComparator = 
			new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				String sid1 = (o1 instanceof Owner) ? 
						((Owner)o1).sid : (String)o1;
				String sid2 = (o2 instanceof Owner) ? 
						((Owner)o2).sid : (String)o2;
				return sid1.compareToIgnoreCase(sid2);
			}
		};
	static final Comparator<Object> idComparator = 
				new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					// The short key given to binarySearch is boxed to Short, hence the cast.
					short id1 = (o1 instanceof Owner) ? 
							((Owner)o1).id : (Short)o1;
					short id2 = (o2 instanceof Owner) ? 
							((Owner)o2).id : (Short)o2;
					// Both shorts are widened to int before subtracting, so the difference cannot
					// overflow.
					return id1 - id2;
				}
			};

	//**************************************************************************
	/**
	 * Class keep owner name and id
	 */
	private class Owner {
		String sid = null;
		String name;
		short id;
		
		public Owner(String name) {
			this.name = name;
			this.id = id_;
			id_++;
		}
		
		public void setSid(String sid) {
			this.sid = sid;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	  throw new CloneNotSupportedException(); 
	}
}
