/*
 * An attachment as extreureAnnexos returns it: its name and raw content bytes.
 */
package cat.gencat.forms.webservice;

public class Annex {
	public String nom;
	public byte[] contingut;
}
