/*
 * A name and value pair; the test server stores each one as custom PDF metadata.
 */
package cat.gencat.ctti.canigo.eforms.services.objects.xsd;

public class Parametre {
	public String nom;
	public String valor;
}
