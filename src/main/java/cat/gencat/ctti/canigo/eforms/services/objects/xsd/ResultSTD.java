/*
 * Output document bytes plus csv, which is null when no code was generated.
 */
package cat.gencat.ctti.canigo.eforms.services.objects.xsd;

public class ResultSTD {
	public byte[] document;
	public String csv;
}
