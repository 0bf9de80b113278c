/*
 * Declares the SGDE document operations as a JAX-WS service interface: rendering forms from a
 * template and data, flattening, signing and converting PDFs, extracting data, comments and
 * attachments, and composing or converting documents into a ResultSTD. Callers never implement it;
 * SGDEServiceFactory builds a proxy that forwards the abstract methods to a remote port and runs
 * the default method locally. Each call stands alone, with no shared state and no required order.
 * The first group takes uuid, ambit and aplicacio; the ResultSTD group takes only ambit and
 * aplicacio.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde;

import cat.gencat.ctti.canigo.arch.integration.sgde.exceptions.SGDEException;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.Parametre;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.ResultSTD;
import cat.gencat.forms.webservice.Annex;
import cat.gencat.forms.webservice.ComplexAnnex;

import com.adobe.livecycle.convertpdfservice.client.enumeration.ColorCompression;
import com.adobe.livecycle.convertpdfservice.client.enumeration.ColorSpace;
import com.adobe.livecycle.convertpdfservice.client.enumeration.GrayScaleCompression;
import com.adobe.livecycle.convertpdfservice.client.enumeration.ImageConvertFormat;

import jakarta.jws.WebMethod;
import jakarta.jws.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WebService(targetNamespace = ISGDEService.NAMESPACE)
public interface ISGDEService {

	String NAMESPACE = "http://sgde.integration.arch.canigo.ctti.gencat.cat/";

	/**
	 * All render variants share this parameter order, and the test server reads the arguments by
	 * position (template at index 3, data at index 4), so reordering them breaks it.
	 */
	byte[] renderitzarFormulari(String uuid, String ambit, String aplicacio, String nomPlantilla, byte[] dades)
			throws SGDEException;

	byte[] renderitzarFormulariPDFaplanatForms(String uuid, String ambit, String aplicacio, String nomPlantilla,
			byte[] dades) throws SGDEException;

	byte[] renderitzarFormulariPDFAplanat(String uuid, String ambit, String aplicacio, String nomPlantilla,
			byte[] dades) throws SGDEException;

	byte[] renderitzarFormulariPDFA(String uuid, String ambit, String aplicacio, String nomPlantilla, byte[] dades)
			throws SGDEException;

	byte[] renderitzarFormulariPDFaplanatSignat(String uuid, String ambit, String aplicacio, String nomPlantilla,
			byte[] dades) throws SGDEException;

	/**
	 * The extra annexos map is the only difference from the other render signatures.
	 */
	byte[] renderitzarFormulariPDFadjunts(String uuid, String ambit, String aplicacio, String nomPlantilla,
			byte[] dades, Map<String, byte[]> annexos) throws SGDEException;

	/**
	 * The PDF-only operations take the document itself as the fourth argument, in place of a
	 * template name and data.
	 */
	byte[] aplanarPDF(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	byte[] signarPDF(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	byte[] aplanarPDFAmbAdjunts(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	byte[] aplanarSignarPDF(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	byte[] aplanarSignarPDFAmbAdjunts(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	/**
	 * The four enums come from the PDF-conversion client library; resolucio is passed as a String,
	 * not as a number.
	 */
	byte[] convertirPdfaImatge(String uuid, String ambit, String aplicacio, byte[] pdf, ImageConvertFormat format,
			GrayScaleCompression compressioGrisos, ColorCompression compressioColor, ColorSpace espaiColor,
			String resolucio) throws SGDEException;

	byte[] convertirPdfaPdfA(String uuid, String ambit, String aplicacio, byte[] pdf, int conformitat)
			throws SGDEException;

	/**
	 * Unlike extreureDadesXML, this also takes nomPlantilla, so the form is the fifth argument,
	 * not the fourth.
	 */
	byte[] extreureComentaris(String uuid, String ambit, String aplicacio, String nomPlantilla, byte[] formulari)
			throws SGDEException;

	byte[] extreureDadesXML(String uuid, String ambit, String aplicacio, byte[] formulari) throws SGDEException;

	/**
	 * Both attachment operations read the same PDF; only the ComplexAnnex elements carry tipus.
	 */
	List<ComplexAnnex> extreureComplexAnnexos(String uuid, String ambit, String aplicacio, byte[] pdf)
			throws SGDEException;

	List<Annex> extreureAnnexos(String uuid, String ambit, String aplicacio, byte[] pdf) throws SGDEException;

	// Runs on the client: JAX-WS cannot carry this map.
	@WebMethod(exclude = true)
	default Map<String, Object> extreureDadesFormulari(String uuid, String ambit, String aplicacio,
			String nomPlantilla, byte[] formulari, boolean dades, boolean annexos, boolean comentaris)
			throws SGDEException {
		// A fresh map holds only the requested parts, so with all three flags false it comes back
		// empty and no remote call is made.
		Map<String, Object> resultat = new HashMap<>();
		// Each flag costs one separate remote call on the same formulari bytes, routed through the
		// proxy; if a later call throws, the parts already fetched are discarded and the
		// SGDEException propagates.
		if (dades) {
			resultat.put("dades", extreureDadesXML(uuid, ambit, aplicacio, formulari));
		}
		if (annexos) {
			// Uses extreureAnnexos, so this value is a List<Annex> without tipus.
			resultat.put("annexos", extreureAnnexos(uuid, ambit, aplicacio, formulari));
		}
		if (comentaris) {
			// Callers look up the keys dades, annexos and comentaris, and the base test asserts
			// exactly this set.
			resultat.put("comentaris", extreureComentaris(uuid, ambit, aplicacio, nomPlantilla, formulari));
		}
		return resultat;
	}

	/**
	 * These operations return the output document together with a csv string; callers test csv for
	 * null to tell whether one was generated.
	 */
	ResultSTD generarCSV(String ambit, String aplicacio, byte[] document, String nomPlantilla) throws SGDEException;

	ResultSTD ferOCR(String ambit, String aplicacio, byte[] imatge, String idiomaOCR) throws SGDEException;

	/**
	 * percentatgeEscalat and the two positions scale and place the input; generarCSV is a boxed
	 * Boolean, so it may be null.
	 */
	ResultSTD composarPDFStream(String ambit, String aplicacio, byte[] document, String nomPlantilla,
			float percentatgeEscalat, float posicioEscalatX, float posicioEscalatY, List<Parametre> parametres,
			Boolean generarCSV) throws SGDEException;

	/**
	 * The Remot and convertir variants name the input and output files instead of passing bytes,
	 * so those files must sit where the service reads and writes them.
	 */
	ResultSTD composarPDFRemot(String ambit, String aplicacio, String nomFitxerEntrada, String nomPlantilla,
			float percentatgeEscalat, float posicioEscalatX, float posicioEscalatY, List<Parametre> parametres,
			String nomFitxerSortida, Boolean generarCSV) throws SGDEException;

	ResultSTD convertirPDF(String ambit, String aplicacio, String nomFitxerEntrada, String formatEntrada)
			throws SGDEException;

	ResultSTD convertirPDFCercable(String ambit, String aplicacio, String nomFitxerEntrada, String formatEntrada,
			String idiomaOCR) throws SGDEException;

	ResultSTD convertirComposarPDF(String ambit, String aplicacio, String nomFitxerEntrada, String formatEntrada,
			String nomPlantilla, float percentatgeEscalat, float posicioEscalatX, float posicioEscalatY,
			List<Parametre> parametres, String nomFitxerSortida, Boolean generarCSV) throws SGDEException;

	ResultSTD convertirComposarPDFCercable(String ambit, String aplicacio, String nomFitxerEntrada,
			String formatEntrada, String nomPlantilla, float percentatgeEscalat, float posicioEscalatX,
			float posicioEscalatY, List<Parametre> parametres, String nomFitxerSortida, Boolean generarCSV,
			String idiomaOCR) throws SGDEException;
}
