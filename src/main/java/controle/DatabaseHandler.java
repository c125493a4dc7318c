/*
 * Keeps a local SQLite cart table, meuCarrinho, that holds Carrinho rows. onCreate builds the
 * table, adicionar inserts one row per call, getCarrinho reads every row back into Carrinho
 * objects, and apagar and apagarCarrinho delete one row or all rows. Each method opens the
 * database through SQLiteOpenHelper and closes it before it returns, so no connection is held
 * between calls. The column order in the CREATE statement matters, because getCarrinho reads the
 * columns by position 0 to 6.
 */
package controle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import modelo.Carrinho;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this number with the stored one, and any rise runs onUpgrade,
	 * which throws away every cart row.
	 */
	private static final int DATABASE_VERSION = 1;  
    private static final String DATABASE_NAME = "carrinho";
    
    //Nome das tabelas
    private static final String TABLE_CARRINHO = "meuCarrinho"; 
    
    //Colunas da Tabela
 	private static final String KEY_IDCARRINHO = "idCarrinho";
    private static final String KEY_IDESTABELECIMENTO = "idEstabelecimento";
    private static final String KEY_IDPRODUTO= "idProduto";
    private static final String KEY_NOMEPRODUTO= "nomeProduto";
    private static final String KEY_QUANTIDADE = "quantidade";
    private static final String KEY_OBSERVACAO= "observacao";
    private static final String KEY_PRECO = "preco";


	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQLite fills idCarrinho through AUTOINCREMENT, so adicionar never writes it; the other
		// columns follow in the same order that getCarrinho reads them by index.
		String CREATE_CARRINHO_TABLE = 
				"CREATE TABLE " + TABLE_CARRINHO + 
				"("+
						KEY_IDCARRINHO + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			            KEY_IDESTABELECIMENTO + " INTEGER," +
						KEY_IDPRODUTO + " INTEGER," +
						KEY_NOMEPRODUTO + " TEXT," +
						KEY_QUANTIDADE + " INTEGER," +
						KEY_OBSERVACAO + " TEXT," +
			            KEY_PRECO + " REAL" +
			        ")";
		

		
		db.execSQL(CREATE_CARRINHO_TABLE);
		
	}

	/**
	 * The upgrade destroys data: any version change drops meuCarrinho and rebuilds it empty
	 * through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARRINHO);
     
        // Create tables again
        onCreate(db);	
	}
	
	
	/**
	 * Every call inserts a new row, even when the same idProduto is already in the cart, because
	 * rows are not merged. The idCarrinho of the argument is ignored, since SQLite assigns it.
	 */
	public void adicionar(Carrinho c){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_IDESTABELECIMENTO, c.getIdContaEstabelecimento());
		values.put(KEY_IDPRODUTO, c.getIdProduto());
	    values.put(KEY_NOMEPRODUTO, c.getNomeProduto());
	    values.put(KEY_QUANTIDADE, c.getQuantidade());
	    values.put(KEY_OBSERVACAO, c.getObservacao());
	    values.put(KEY_PRECO, c.getPreco());
	        
	 	 // Inserindo linha
	    db.insert(TABLE_CARRINHO, null, values);
	    db.close();
	 }
	 	
 	/**
 	 * Reads every row and maps it by column position, turning the numeric columns from their
 	 * string form with parseInt and parseDouble. A NULL in a numeric column makes the parse throw.
 	 * An empty table returns an empty list, because moveToFirst is then false.
 	 */
 	public ArrayList<Carrinho> getCarrinho() {
		
		ArrayList<Carrinho> carrinho = new ArrayList<Carrinho>();
		String selectQuery = "SELECT  * FROM "+TABLE_CARRINHO;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// percorre todas as linha e adiciona na lista 
		if (cursor.moveToFirst()) 
		{
			do{
				Carrinho c = new Carrinho();
				// For a row (3, 7, 12, "X", 2, "", 9.5) this gives idCarrinho 3,
				// idContaEstabelecimento 7, idProduto 12, quantidade 2 and preco 9.5.
				c.setIdCarrinho(Integer.parseInt(cursor.getString(0))); 
				c.setIdContaEstabelecimento(Integer.parseInt(cursor.getString(1)));
				c.setIdProduto(Integer.parseInt(cursor.getString(2)));
				c.setNomeProduto(cursor.getString(3));
				c.setQuantidade(Integer.parseInt(cursor.getString(4)));
				c.setObservacao(cursor.getString(5));
				c.setPreco(Double.parseDouble(cursor.getString(6)));
				carrinho.add(c);
			}while (cursor.moveToNext()); 		
		}
		cursor.close();
		db.close();
		return carrinho;
		
 	}
 	
 	/**
 	 * Returns 1 if at least one row has this idProduto and 0 otherwise, so duplicates are not
 	 * counted. The argument is an int, so the SQL built from it can only hold a numeric literal.
 	 */
 	public int getProduto(int idProduto) 
 	{
 		String selectQuery = "SELECT  idProduto FROM " + TABLE_CARRINHO+" WHERE "+KEY_IDPRODUTO+" = "+idProduto;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
	
		if (cursor.moveToFirst()){
			cursor.close();
			db.close();
			return 1;
		}
		else{
			cursor.close();
			db.close();
            return 0;
		}

 	}
 	
 		/**
 		 * Matches on idCarrinho alone, so the argument needs the id that getCarrinho read back,
 		 * and its other fields are not used.
 		 */
 		public void apagar(Carrinho carrinho) 
 		{
 			SQLiteDatabase db = this.getWritableDatabase();
 			db.delete(TABLE_CARRINHO, KEY_IDCARRINHO+" = ?", new String[] {String.valueOf(carrinho.getIdCarrinho())});
 			db.close(); 
 		}
 		
 		
 		
		/**
		 * A null where clause deletes every row. The table is then read again through getCarrinho,
		 * and the method returns true only when that read finds no rows.
		 */
		public boolean apagarCarrinho() 
	 	{
			boolean vazio=false;
			
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_CARRINHO,null,null);
			vazio = getCarrinho().size()==0;
			db.close();
			return vazio;
		
	 	}
		
 	
}
