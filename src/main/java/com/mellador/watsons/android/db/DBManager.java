/*
 * Wraps one writable connection to the helper's database and offers add, query, update and delete
 * calls for the collection and shopping-cart item tables and for the receiver table. Public
 * methods pass a table name to shared private workers, so both item tables go through the same
 * SQL. Each statement runs between beginTransaction and endTransaction; when workers call each
 * other the transactions nest on the same connection and commit only if every level was marked
 * successful. Many methods are synchronized on this instance, so callers sharing one DBManager run
 * one at a time, and reentry lets the synchronized workers call each other. Errors are mostly
 * printed and turned into a false, null or skipped result instead of being thrown.
 */
package com.mellador.watsons.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.DBReceiverInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private DBHelper helper;
	/**
	 * Opened once in the constructor and used by every method; close() closes it through the
	 * helper.
	 */
	private SQLiteDatabase db;

	public static final String TABLE_NAME_COLLECTION = "collection";
	public static final String TABLE_NAME_SHOPPINGCART = "shoppingcart";
	public static final String TABLE_NAME_RECEIVERINFO = "receiverinfo";
	
	/**
	 * Value stored in receiver_id to mark the default address; setDefaultReceiverAddress writes 0
	 * into the row it demotes.
	 */
	public static final int DEFAULT_RECEIVER_ADDRESS_ID = 1;
	
	public DBManager(Context context)
	{
		helper = new DBHelper(context);
		// getWritableDatabase creates or upgrades the schema through DBHelper on first use, so
		// construction may do disk work and throws if the database cannot be opened.
		db = helper.getWritableDatabase();
	}

// ******************************* collection- start  **********************************//
	
	//向collection表中插入多条数据
	public void insertCollectionList(List<DBGoodsDetailEnt> goodsEntList) {
		
		// A null or empty list does nothing; each element is inserted in its own top-level
		// transaction, so a failure on one item does not undo earlier ones.
		if (goodsEntList == null || goodsEntList.isEmpty()) {
			return;
		}
		
		for (DBGoodsDetailEnt goods : goodsEntList) {
			insert(goods,TABLE_NAME_COLLECTION);
		}
	}
	
	//向collection表中插入单条数据
	public void insertCollection(DBGoodsDetailEnt goods) {
		insert(goods,TABLE_NAME_COLLECTION);
	}
	
	/**
	 * Adds the item, or merges it into an existing row with the same item_id by summing
	 * quantities. Returns true only if the outer transaction was marked successful; a null item
	 * returns false without touching the table.
	 */
	private synchronized boolean insert(DBGoodsDetailEnt goods,String tableName){
		
		boolean flag = false;
		if (goods != null) {
			
			try {
					db.beginTransaction();
					// isExist and update open nested transactions on the same connection, and
					// SQLite commits only when every level marks success. So a failed nested
					// update rolls back the whole transaction, and insert reports false.
					boolean isExist = isExist(goods,tableName);
					if (isExist) {
						if (!update(goods,tableName)) {
							return flag;
						}
					}else {
						// item_id is the primary key, so this branch runs only when isExist found
						// no row; the parameters bind in the listed column order.
						db.execSQL("insert into "+tableName
								+" (item_id, sku_code, item_name,"
								+"origein_price, actual_price, item_image,"
								+"item_score, quantity) " 
								+"values (?,?,?,?,?,?,?,?)", 
								new Object[]{goods.getItem_id(),
											goods.getSku_code(),
											goods.getItem_name(),
											goods.getOrigein_price(),
											goods.getActual_price(),
											goods.getItem_image(),
											goods.getItem_score(),
											goods.getQuantity()
											});
					}
					// Reached only after the plain insert or the nested update succeeded; marking
					// here lets the outer transaction commit.
					db.setTransactionSuccessful();
					flag = true;
					
				}catch (SQLException e) {
					e.printStackTrace();
				}finally {
					db.endTransaction();
					
				}

		}
		return flag;
	}
	
	//判断给定的商品记录是否已经存在
	private synchronized boolean isExist(DBGoodsDetailEnt goods,String tableName) {
		boolean flag = false;
		if (goods != null) {
			Cursor c = null;
			try {
				db.beginTransaction();
				// Only tests whether a row with this item_id exists; no column is read. An
				// exception while querying is printed and reported as not existing, which sends
				// insert down the plain insert path.
				c = db.rawQuery("select * from "+tableName+" where item_id=?",
						new String[]{goods.getItem_id()});
				db.setTransactionSuccessful();
				if (c.moveToFirst()) {  
					flag =  true; 
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (c != null) {
					c.close();
				}
				db.endTransaction();
			}
			
		}
		return flag;
	}
	
	/**
	 * Adds the incoming quantity to the stored one, both parsed from text: stored "2" plus
	 * incoming "3" writes "5". If either value fails to parse, this nested transaction stays
	 * unmarked and false is returned, which also makes the caller's transaction roll back.
	 */
	private boolean update(DBGoodsDetailEnt goods,String tableName) {
		boolean flag = false;
		if (goods != null) {
			db.beginTransaction();
			try {
				DBGoodsDetailEnt olderGoods = queryByItemId(goods.getItem_id(),tableName);
				int olderQuantity = Integer.parseInt(olderGoods.getQuantity());
				int newQuantity = olderQuantity + Integer.parseInt(goods.getQuantity());
				db.execSQL("update "+tableName+" set quantity=? where item_id=?", 
						new Object[]{newQuantity+"",goods.getItem_id()});
				db.setTransactionSuccessful();
				flag = true;
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}catch (SQLException e) {
				e.printStackTrace();
			}finally {
				db.endTransaction();
			}
		}
		return flag;
	}
	
	public void addOneCollection(String item_id) {
		addOne(item_id, TABLE_NAME_COLLECTION);
	}
	
	public void addOneShoppingcart(String item_id) {
		addOne(item_id, TABLE_NAME_SHOPPINGCART);
	}
	
	/**
	 * Increments the stored quantity by one, so "4" becomes "5"; returns false if the stored value
	 * does not parse as an int. The public wrappers ignore the result.
	 */
	private boolean addOne(String item_id,String tableName) {
		boolean flag = false;
		db.beginTransaction();
		try {
			DBGoodsDetailEnt olderGoods = queryByItemId(item_id,tableName);
			int olderQuantity = Integer.parseInt(olderGoods.getQuantity());
			int newQuantity = olderQuantity + 1;
			db.execSQL("update "+tableName+" set quantity=? where item_id=?", 
					new Object[]{newQuantity+"",item_id});
			db.setTransactionSuccessful();
			flag = true;
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
		return flag;
	}
	
	public void updateCollectionById(String item_id,String quantity) {
		update(item_id, quantity, TABLE_NAME_COLLECTION);
	}
	
	public void updateShoppingCartById(String item_id,String quantity) {
		update(item_id, quantity, TABLE_NAME_SHOPPINGCART);
	}
	
	/**
	 * Overwrites quantity with the given string as is, without checking that it is numeric; an
	 * item_id matching no row changes nothing and still returns true.
	 */
	private boolean update(String item_id,String quantity,String tableName) {
		boolean flag = false;
		db.beginTransaction();
		try {
			db.execSQL("update "+tableName+" set quantity=? where item_id=?", 
					new Object[]{quantity,item_id});
			db.setTransactionSuccessful();
			flag = true;
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
		return flag;
	}
	
	public ArrayList<DBGoodsDetailEnt> queryAllCollections() {
		return queryAll(TABLE_NAME_COLLECTION);
	}
	
	
	/**
	 * Reads every row into a new list, mapping columns by name. An empty table yields an empty
	 * list, never null; on an SQL error the rows read so far are returned.
	 */
	private synchronized ArrayList<DBGoodsDetailEnt> queryAll(String tableName) {
		ArrayList<DBGoodsDetailEnt> resultList = new ArrayList<DBGoodsDetailEnt>();
		Cursor c = null;
		try {
			db.beginTransaction();
			c = db.rawQuery("select * from "+tableName, null);
			while (c.moveToNext()) {
				String item_id = c.getString(c.getColumnIndex("item_id"));
				String sku_code = c.getString(c.getColumnIndex("sku_code"));
				String item_name = c.getString(c.getColumnIndex("item_name"));
				String quantity = c.getString(c.getColumnIndex("quantity"));
				String origein_price = c.getString(c.getColumnIndex("origein_price"));
				String actual_price = c.getString(c.getColumnIndex("actual_price"));
				String item_image = c.getString(c.getColumnIndex("item_image"));
				String item_score = c.getString(c.getColumnIndex("item_score"));
				DBGoodsDetailEnt goods = new DBGoodsDetailEnt(item_id, sku_code, item_name, origein_price, actual_price, item_image, item_score, quantity);
				resultList.add(goods);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
		}
		
		return resultList;
		
	}
	
	/**
	 * Returns the row for item_id, or null when no row matches or reading fails. The transaction
	 * is marked successful only when a row is found, so inside a caller's transaction a miss makes
	 * that outer transaction roll back too.
	 */
	public synchronized  DBGoodsDetailEnt queryByItemId(String item_id,String tableName) {
		
		Cursor c = null;
		try {
			db.beginTransaction();
			c = db.rawQuery("select * from "+tableName+" where item_id=?",
					new String[]{item_id});
			if (c.moveToNext()) {  
				String sku_code = c.getString(c.getColumnIndex("sku_code"));
				String item_name = c.getString(c.getColumnIndex("item_name"));
				String quantity = c.getString(c.getColumnIndex("quantity"));
				String origein_price = c.getString(c.getColumnIndex("origein_price"));
				String actual_price = c.getString(c.getColumnIndex("actual_price"));
				String item_image = c.getString(c.getColumnIndex("item_image"));
				String item_score = c.getString(c.getColumnIndex("item_score"));
				DBGoodsDetailEnt goods = new DBGoodsDetailEnt(item_id, sku_code, item_name, origein_price, actual_price, item_image, item_score, quantity);
				db.setTransactionSuccessful();
				
				return goods;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
		}
		return null;
	}
	
// ******************************* collection- end  **********************************//
	
// ******************************* shoppingcart- start  **********************************//	
	
	public void insertShoppingCartList(List<DBGoodsDetailEnt> goodsEntList) {
		
		if (goodsEntList == null || goodsEntList.isEmpty()) {
			return;
		}
		
		for (DBGoodsDetailEnt goods : goodsEntList) {
			insert(goods,TABLE_NAME_SHOPPINGCART);
		}
	}
	
	public void insertShoppingCart(DBGoodsDetailEnt goods) {
		insert(goods,TABLE_NAME_SHOPPINGCART);
	}
	
	public ArrayList<DBGoodsDetailEnt> queryAllShoppingCartGoods() {
		return queryAll(TABLE_NAME_SHOPPINGCART);
	}
	
// ******************************* shoppingcart- end  **********************************//
	
// ******************************* delete - start  **********************************//
	
	public void deleteAllCollectionGoods() {
		delete(TABLE_NAME_COLLECTION);
	}
	
	/**
	 * Removes every row of the given table; errors are printed and the method returns normally.
	 */
	private synchronized void delete(String tableName) {
		try {
			db.beginTransaction();
			db.execSQL("delete from "+tableName);
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Deletes the row with this item_id, bound as a parameter; a value matching no row is not an
	 * error.
	 */
	private synchronized void delete(String tableName,String item_id) {
		
		try {
			db.beginTransaction();
			db.execSQL("delete from "+tableName+" where item_id=?",new Object[]{item_id});
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
	}
	
	public void deleteAllShoppingCartGoods() {
		delete(TABLE_NAME_SHOPPINGCART);
	}

	public void deleteCollectionByItem_id(String item_id) {
		delete(TABLE_NAME_COLLECTION,item_id);
	}
	
	public void deleteShoppingCartByItem_id(String item_id) {
		delete(TABLE_NAME_SHOPPINGCART,item_id);
	}
	
// ******************************* delete- end  **********************************//
	
// ******************************* receiverinfo- start  **********************************//
	public void insertReceiverInfoList(List<DBReceiverInfo> receiverList) {
		
		// Same per-element behaviour as the item list inserts: null or empty does nothing, and
		// each receiver commits on its own.
		if (receiverList == null || receiverList.isEmpty()) {
			return;
		}
		
		for (DBReceiverInfo receiver : receiverList) {
			insert(receiver,TABLE_NAME_RECEIVERINFO);
		}
	}
	
	public void insertReceiverInfo(DBReceiverInfo receiver) {
		insert(receiver,TABLE_NAME_RECEIVERINFO);
	}
	
	/**
	 * Matches on the autoincrement id, not on receiver_id: an existing id rewrites all fields of
	 * that row; otherwise a new row is inserted and SQLite assigns a fresh id, ignoring
	 * receiver.getId().
	 */
	private synchronized boolean insert(DBReceiverInfo receiver,String tableName){
		
		boolean flag = false;
		if (receiver != null) {
			
			try {
					db.beginTransaction();
					boolean isExist = isExist(receiver,tableName);
					if (isExist) {
						update(receiver,tableName);
					}else {
						db.execSQL("insert into "+tableName
								+" (receiver_name,receiver_state, receiver_city,receiver_district, receiver_address,"
								+"receiver_zip, receiver_phone, receiver_mobile,receiver_email, receiver_id) " 
								+"values (?,?,?,?,?,?,?,?,?,?)", 
								new Object[]{receiver.getReceiver_name(),
											receiver.getReceiver_state(),
											receiver.getReceiver_city(),
											receiver.getReceiver_district(),
											receiver.getReceiver_address(),
											receiver.getReceiver_zip(),
											receiver.getReceiver_phone(),
											receiver.getReceiver_mobile(),
											receiver.getReceiver_email(),
											receiver.getReceiver_id()
											});
					}
					db.setTransactionSuccessful();
					flag = true;
					
				}catch (SQLException e) {
					e.printStackTrace();
				}finally {
					db.endTransaction();
					
				}

		}
		return flag;
	}
	
	//判断给定的收货人记录是否已经存在
	private synchronized boolean isExist(DBReceiverInfo receiver,String tableName) {
		boolean flag = false;
		if (receiver != null) {
			try {
				db.beginTransaction();
				Cursor c = db.rawQuery("select * from "+tableName+" where id=?",
						new String[]{receiver.getId()+""});
				db.setTransactionSuccessful();
				if (c.moveToFirst()) {  
					flag =  true; 
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				db.endTransaction();
			}
			
		}
		return flag;
	}
	
	public boolean updateReceiverInfo(DBReceiverInfo receiver) {
		return update(receiver,TABLE_NAME_RECEIVERINFO);
	}
	
	/**
	 * Rewrites every receiver column of the row whose id equals receiver.getId(), including
	 * receiver_id, so a receiver carrying receiver_id 1 also becomes a default entry.
	 */
	private synchronized boolean update(DBReceiverInfo receiver,String tableName) {
		boolean flag = false;
		if (receiver != null) {
			// The helper hands back its already open database, so this local is the same
			// connection as the field and its transaction nests inside a caller's.
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("update "+tableName+" set receiver_name=?,receiver_state=?, " 
						+" receiver_city=?,receiver_district=?, receiver_address=?, " 
						+"receiver_zip=?, receiver_phone=?, receiver_mobile=?,receiver_email=?, receiver_id=? where id="
						+receiver.getId(), 
						new Object[]{receiver.getReceiver_name(),
									receiver.getReceiver_state(),
									receiver.getReceiver_city(),
									receiver.getReceiver_district(),
									receiver.getReceiver_address(),
									receiver.getReceiver_zip(),
									receiver.getReceiver_phone(),
									receiver.getReceiver_mobile(),
									receiver.getReceiver_email(),
									receiver.getReceiver_id()
									});
				db.setTransactionSuccessful();
				flag = true;
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}catch (SQLException e) {
				e.printStackTrace();
			}finally {
				db.endTransaction();
			}
		}
		return flag;
	}
	
	/**
	 * Returns rows ordered by ascending id, an empty list when there are none, and null only when
	 * reading fails.
	 */
	public synchronized List<DBReceiverInfo> queryAllReceiver() {
		
		
		List<DBReceiverInfo> receiverList = new ArrayList<DBReceiverInfo>();
		try {
			db.beginTransaction();
			Cursor c = db.rawQuery("select * from " + TABLE_NAME_RECEIVERINFO+" order by id asc", null);
			while (c.moveToNext()) {  
				DBReceiverInfo receiver = getReceiverInfoByCursor(c);
				receiverList.add(receiver);
			}
			db.setTransactionSuccessful();
			return receiverList;
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
		return null;
	}
	
	/**
	 * Returns the row with this id, or null when none matches or reading fails.
	 */
	public synchronized  DBReceiverInfo queryReceiverInfoById(int id) {
		
		try {
			db.beginTransaction();
			Cursor c = db.rawQuery("select * from " + TABLE_NAME_RECEIVERINFO+" where id=?",
					new String[]{id+""});
			db.setTransactionSuccessful();
			if (c.moveToNext()) {  
				DBReceiverInfo receiver = getReceiverInfoByCursor(c);
				return receiver;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		return null;
	}
	
	/**
	 * Returns the first row whose receiver_id equals the argument, or null; with
	 * DEFAULT_RECEIVER_ADDRESS_ID it finds the current default. If several rows share the value,
	 * the query does not fix which one comes first.
	 */
	public synchronized DBReceiverInfo queryDefaultReceiverInfoByReceiverId(int receiver_id) {
		
		try {
			db.beginTransaction();
			Cursor c = db.rawQuery("select * from " + TABLE_NAME_RECEIVERINFO+" where receiver_id=?",
					new String[]{receiver_id+""});
			db.setTransactionSuccessful();
			if (c.moveToNext()) {  
				DBReceiverInfo receiver = getReceiverInfoByCursor(c);
				return receiver;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		return null;
	}
	
	/**
	 * Maps the current cursor row to a DBReceiverInfo by column name; the caller must already have
	 * moved the cursor onto a row.
	 */
	private DBReceiverInfo getReceiverInfoByCursor(Cursor c) throws Exception 
	{
		int id = c.getInt(c.getColumnIndex("id"));
		String receiver_name = c.getString(c.getColumnIndex("receiver_name"));
		String receiver_state = c.getString(c.getColumnIndex("receiver_state"));
		String receiver_city = c.getString(c.getColumnIndex("receiver_city"));
		String receiver_district = c.getString(c.getColumnIndex("receiver_district"));
		String receiver_address = c.getString(c.getColumnIndex("receiver_address"));
		String receiver_zip = c.getString(c.getColumnIndex("receiver_zip"));
		String receiver_phone = c.getString(c.getColumnIndex("receiver_phone"));
		String receiver_mobile = c.getString(c.getColumnIndex("receiver_mobile"));
		String receiver_email = c.getString(c.getColumnIndex("receiver_email"));
		int receiver_id = c.getInt(c.getColumnIndex("receiver_id"));
		DBReceiverInfo receiver = new DBReceiverInfo(id, receiver_name, receiver_state, receiver_city, receiver_district, 
														receiver_address, receiver_zip, receiver_phone, receiver_mobile, 
														receiver_email, receiver_id);
		return receiver;
	}
	
	
	/**
	 * Makes the row with the given id the default. Trace: rows id 3 with receiver_id 1 and id 5
	 * with receiver_id 0; calling with 5 finds row 3, writes 0 into it, then writes 1 into row 5.
	 * With no current default only the second write happens. The writes run as separate
	 * transactions, and ret turns false only if an exception escapes them, since
	 * updateReceiverInfoById catches SQL errors itself.
	 */
	public  boolean setDefaultReceiverAddress(int id) {
		boolean ret = true;
		DBReceiverInfo receiverInfo = queryDefaultReceiverInfoByReceiverId(DEFAULT_RECEIVER_ADDRESS_ID);
		if (receiverInfo == null) {
			updateReceiverInfoById(id,TABLE_NAME_RECEIVERINFO,DEFAULT_RECEIVER_ADDRESS_ID);
		}else {
			try {
				// 0 marks the previous default address as a common one
				updateReceiverInfoById(receiverInfo.getId(),TABLE_NAME_RECEIVERINFO,0);
				updateReceiverInfoById(id,TABLE_NAME_RECEIVERINFO,DEFAULT_RECEIVER_ADDRESS_ID);
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
		}  
		return ret;
		
	}
	
	/**
	 * Sets only receiver_id for the row with this id; an id matching no row changes nothing and
	 * reports no error.
	 */
	private synchronized  void updateReceiverInfoById(int id,String tableName,int receiverId) {
		db.beginTransaction();
		try {
			db.execSQL("update "+tableName+" set receiver_id=? where id="+id, 
					new Object[]{receiverId});
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns false only when the delete throws an SQLException; an already empty table still
	 * yields true.
	 */
	public synchronized boolean deleteAllReceiverInfo() {
		boolean flag = true;
		try {
			db.beginTransaction();
			db.execSQL("delete from "+TABLE_NAME_RECEIVERINFO);
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		return flag;
	}
	
	/**
	 * Returns true even when no row has this id, since a delete that matches nothing is not an
	 * error.
	 */
	public synchronized boolean deleteReceiverById(int id) {
		
		boolean flag = true;
		try {
			db.beginTransaction();
			db.execSQL("delete from "+TABLE_NAME_RECEIVERINFO+" where id=?",new Object[]{id});
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		
		return flag;
	}
	
	// ******************************* receiverinfo- end  **********************************//
	
	public void close()
	{
		// Closes the database held in db, which every other method uses, so this should be the
		// last call on the instance.
		helper.close();
	}
}
