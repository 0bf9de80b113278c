/*
 * Attachment with tipus added; extreureComplexAnnexos returns a list of these.
 */
package cat.gencat.forms.webservice;

public class ComplexAnnex extends Annex {
	// MIME type
	public String tipus;
}
