/*
 * Holds three int ids, idFavorito, idProduto and idContaUsuario, with plain getters and setters
 * and no other behaviour.
 */
package modelo;

public class FavoritoDB{
	private int idFavorito;
	private int idProduto;
	private int idContaUsuario;
	
	public int getIdFavorito() {
		return idFavorito;
	}
	public void setIdFavorito(int idFavorito) {
		this.idFavorito = idFavorito;
	}
	public int getIdProduto() {
		return idProduto;
	}
	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}
	public int getIdContaUsuario() {
		return idContaUsuario;
	}
	public void setIdContaUsuario(int idContaUsuario) {
		this.idContaUsuario = idContaUsuario;
	}
	public FavoritoDB(int idFavorito, int idProduto, int idContaUsuario) {
		this.idFavorito = idFavorito;
		this.idProduto = idProduto;
		this.idContaUsuario = idContaUsuario;
	}
	/**
	 * Leaves all three ids at 0 until the setters fill them in.
	 */
	public FavoritoDB(){
		
	}
}
