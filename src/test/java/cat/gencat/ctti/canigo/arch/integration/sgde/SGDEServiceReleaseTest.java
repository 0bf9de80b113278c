/*
 * Integration tests that call each operation of the injected ISGDEService against the live remote
 * services configured in the Spring context. Most tests assert only that the result is non-null.
 * Some also hand the result to a check helper from SGDEServiceBaseTest, which also supplies the
 * sample inputs (ambit and application codes, PDFs, images, parameter lists). The e-forms
 * operations take a per-call uuid plus the ambitEform and aplicacioEform codes. The STD operations
 * take ambitStd and aplicacioStd and return a ResultSTD. Tests run in name order, so the
 * connectivity check test00 runs before any service call.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import cat.gencat.ctti.canigo.arch.integration.sgde.exceptions.SGDEException;
import cat.gencat.ctti.canigo.arch.test.rule.Repeat;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.Parametre;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.ResultSTD;
import cat.gencat.forms.webservice.Annex;
import cat.gencat.forms.webservice.ComplexAnnex;

import com.adobe.livecycle.convertpdfservice.client.enumeration.ColorCompression;
import com.adobe.livecycle.convertpdfservice.client.enumeration.ColorSpace;
import com.adobe.livecycle.convertpdfservice.client.enumeration.GrayScaleCompression;
import com.adobe.livecycle.convertpdfservice.client.enumeration.ImageConvertFormat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * NAME_ASCENDING puts test00 first because the character '0' sorts before any uppercase letter, so
 * a broken endpoint shows up as a clear test00 failure before the service tests.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "../../core/config/canigo-core.xml" })
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SGDEServiceReleaseTest extends SGDEServiceBaseTest {

	/**
	 * Nom plantilla Composar.
	 */
	private static final String PLANTILLA_MARGE_26_TOT = "plantilla_marge26_tot";

	// Injected by type from the canigo-core.xml context, and setUp checks it before every test.
	@Autowired
	private ISGDEService service;

	/**
	 * URL de los WSDL.
	 */
	@Value("${sgde.std.wsdl.url}")
	private String wsdlUrl;

	public SGDEServiceReleaseTest() throws IOException {
		super();
	}

	// Runs before every test, so a failed injection fails each test at once instead of throwing a
	// NullPointerException inside the service call.
	@Before
	public void setUp() throws InterruptedException {
		assertNotNull(service);
	}

	// Checks the environment rather than the service: the sgde.std.wsdl.url property must resolve,
	// must open as a stream and must name a host with at least one IP address.
	@Test
	public void test00() throws IOException {
		assertNotNull(wsdlUrl);
		// A malformed property value throws MalformedURLException, an IOException, which this test
		// already declares.
		URL url = new URL(wsdlUrl);
		// Opens a real connection, so this fails when the WSDL endpoint is unreachable from the
		// test machine.
		assertNotNull(url.openStream());

		StringBuilder sb = new StringBuilder();

		// DNS
		for (InetAddress addr : InetAddress.getAllByName(url.getHost())) {
			sb.append(' ').append(addr.getHostAddress());
		}
		if (sb.length() == 0) {
			fail(String.format("%s no resol a cap adreça IP", wsdlUrl));
		}
	}

	@Test
	public void testRenderitzarFormulari() throws SGDEException {
		// Appending the current millisecond makes each run send a different identifier, for
		// example "RF-exemple.pdf" plus 1234 gives "RF-exemple.pdf1234"; the prefix varies by test
		// but is not required to be unique.
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.renderitzarFormulari(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades);
		assertNotNull(resultat);
	}

	@Test
	public void testExtreureDadesFormulari() throws SGDEException {
		String uuid = "ED-exemple.pdf" + System.currentTimeMillis();
		Map<String, Object> resultat = service.extreureDadesFormulari(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				formulariExemple, true, true, true);
		assertNotNull(resultat);
		// Beyond non-null, the base-class helper checks the contents of the extracted field map.
		checkExtreureDadesFormulari(resultat);
	}

	@Test
	public void testConvertirFormulariImatge() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		String resolution = "_96";
		// The image conversion uses the flattened sample form, not formulariExemple, and passes
		// resolution as the string "_96" exactly as written.
		byte[] resultat = service.convertirPdfaImatge(uuid, ambitEform, aplicacioEform, formulariAplanatExemple,
				ImageConvertFormat.JPEG, GrayScaleCompression.MEDIUM, ColorCompression.HIGH,
				ColorSpace.RGB, resolution);
		assertNotNull(resultat);
	}

	@Test
	public void testConvertirPDFA() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		int conformitat = 1;
		byte[] resultat = service.convertirPdfaPdfA(uuid, ambitEform, aplicacioEform, formulariExemple, conformitat);
		assertNotNull(resultat);
	}

	@Test
	public void testAplanarPDF() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.aplanarPDF(uuid, ambitEform, aplicacioEform, formulariExemple);
		assertNotNull(resultat);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testSignarPDF() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.signarPDF(uuid, ambitEform, aplicacioEform, formulariAplanatExemple);
		assertNotNull(resultat);
	}

	@Test
	public void testAplanarPDFAmbAdjunts() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.aplanarPDFAmbAdjunts(uuid, ambitEform, aplicacioEform, pdfAmbAdjunts);
		assertNotNull(resultat);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testAplanarSignarPDF() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.aplanarSignarPDF(uuid, ambitEform, aplicacioEform, formulariExemple);
		assertNotNull(resultat);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testAplanarSignarPDFAmbAdjunts() throws SGDEException {
		String uuid = "CI-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.aplanarSignarPDFAmbAdjunts(uuid, ambitEform, aplicacioEform, pdfAmbAdjunts);
		assertNotNull(resultat);
	}

	@Test
	public void testRenderitzarFormulariPDFAdjunts() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		// Keys are attachment file names and values their bytes; the sample form itself is reused
		// as the attachment content.
		Map<String, byte[]> annexos = new HashMap<>();
		annexos.put("prova.pdf", formulariExemple);
		byte[] resultado = service.renderitzarFormulariPDFadjunts(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades, annexos);
		assertNotNull(resultado);
	}

	@Test
	public void testRenderitzarFormulariPDFaplanatForms() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultado = service.renderitzarFormulariPDFaplanatForms(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades);
		assertNotNull(resultado);
	}

	@Test
	public void testRenderitzarFormulariPDFaplanat() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultado = service.renderitzarFormulariPDFAplanat(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades);
		assertNotNull(resultado);
	}

	@Test
	public void testRenderitzarFormulariPDFA() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultado = service.renderitzarFormulariPDFA(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades);
		assertNotNull(resultado);
	}

	@Test
	public void testRenderitzarFormulariPDFaplanatSignat() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.renderitzarFormulariPDFaplanatSignat(uuid, ambitEform, aplicacioEform, "exemple.pdf",
				plantillaExempleDades);
		assertNotNull(resultat);
	}

	@Test
	public void testExtreureComentaris() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		// Passes null as the fourth argument, so the test also requires the service to accept a
		// missing value there.
		byte[] resultat = service.extreureComentaris(uuid, ambitEform, aplicacioEform, null, formulariExemple);
		assertNotNull(resultat);
	}

	@Test
	public void testExtreureDadesXML() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		byte[] resultat = service.extreureDadesXML(uuid, ambitEform, aplicacioEform, formulariExemple);
		assertNotNull(resultat);
	}

	@Test
	public void testExtreureComplexAnnexos() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		// Reads attachments from the PDF that has them; the helper then checks the list contents,
		// while testExtreureAnnexos only checks that its simpler Annex list exists.
		List<ComplexAnnex> resultat = service.extreureComplexAnnexos(uuid, ambitEform, aplicacioEform, pdfAmbAdjunts);
		assertNotNull(resultat);
		checkExtreureComplexAnnexos(resultat);
	}

	@Test
	public void testExtreureAnnexos() throws SGDEException {
		String uuid = "RF-exemple.pdf" + System.currentTimeMillis();
		List<Annex> resultat = service.extreureAnnexos(uuid, ambitEform, aplicacioEform, pdfAmbAdjunts);
		assertNotNull(resultat);
	}

	@Test
	public void testGenerarCSV() throws SGDEException {
		// STD calls take no uuid; the PDF bytes come from the base class and "cscanigo" is passed
		// as the last argument.
		ResultSTD result = service.generarCSV(ambitStd, aplicacioStd, stdArxiuPdfTest1, "cscanigo");
		assertNotNull(result);
		checkGenerarCSV(result);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testFerOCR() throws SGDEException {
		// Null is passed as the last argument, as with the idiomaOCR value in
		// testConvertirComposarPDFCercable.
		ResultSTD result = service.ferOCR(ambitStd, aplicacioStd, imatgeOcr, null);
		assertNotNull(result);
		checkFerOCR(result);
	}

	@Test
	public void testComposarPDFStream() throws SGDEException {
		// Sends the PDF as bytes, while testComposarPDFRemot passes only a file name string; both
		// use the same scale, offsets, parameters and CSV flag.
		String nomPlantilla = PLANTILLA_MARGE_26_TOT;
		// Scale 1 and offsets 5 and 5 are shared by all three compose tests, so a difference in
		// outcome between them comes from the input source or the template.
		float percentatgeEscalat = 1;
		float posicioEscalatX = 5;
		float posicioEscalatY = 5;
		List<Parametre> parametreList = getParametreList();
		Boolean generarCSV = Boolean.TRUE;
		ResultSTD result = service.composarPDFStream(ambitStd, aplicacioStd, stdArxiuPdfTest1, nomPlantilla,
				percentatgeEscalat, posicioEscalatX, posicioEscalatY, parametreList, generarCSV);
		assertNotNull(result);
		checkComposarPDFStream(result);
	}

	@Test
	public void testComposarPDFRemot() throws SGDEException {
		// The input is named by string instead of sent as bytes, and a different template,
		// "plantilla_buida", is used.
		String nomFitxerEntrada = "prueba_composar";
		String nomPlantilla = "plantilla_buida";
		float percentatgeEscalat = 1;
		float posicioEscalatX = 5;
		float posicioEscalatY = 5;
		List<Parametre> parametreList = getParametreList();
		// The output name is sent to the service and the ResultSTD is checked by the base-class
		// helper.
		String nomFitxerSortida = "prueba_composar_test_connectorSGDE.pdf";
		Boolean generarCSV = Boolean.TRUE;
		ResultSTD result = service.composarPDFRemot(ambitStd, aplicacioStd, nomFitxerEntrada, nomPlantilla,
				percentatgeEscalat, posicioEscalatX, posicioEscalatY, parametreList, nomFitxerSortida, generarCSV);
		assertNotNull(result);
		checkComposarPDFRemot(result);
	}

	@Test
	public void testConvertirPDF() throws SGDEException {
		// The format is given separately from the file name; here both say doc.
		String nomFitxerEntrada = "prueba_doc.doc";
		String formatEntrada = "doc";
		ResultSTD result = service.convertirPDF(ambitStd, aplicacioStd, nomFitxerEntrada, formatEntrada);
		assertNotNull(result);
		checkConvertirPDF(result);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testConvertirPDFCercable() throws SGDEException {
		// A PNG input means the searchable PDF depends on text recognition, as in testFerOCR. Like
		// that test, this one carries the Repeat annotation.
		String nomFitxerEntrada = "text_cat_0.png";
		String formatEntrada = "png";
		ResultSTD result = service.convertirPDFCercable(ambitStd, aplicacioStd, nomFitxerEntrada, formatEntrada, null);
		assertNotNull(result);
		checkConvertirPDFCercable(result);
	}

	@Test
	public void testConvertirComposarPDF() throws SGDEException {
		String nomFitxerEntrada = "prueba_doc.doc";
		String formatEntrada = "doc";
		String nomPlantilla = PLANTILLA_MARGE_26_TOT;
		float percentatgeEscalat = 1;
		float posicioEscalatX = 5;
		float posicioEscalatY = 5;
		List<Parametre> parametreList = getParametreList();
		// Both convert-and-compose tests write to this same output name, so their results share
		// one name on the service side.
		String nomFitxerSortida = "prueba_convertir_composar_out.pdf";
		Boolean generarCSV = Boolean.TRUE;
		ResultSTD result = service.convertirComposarPDF(ambitStd, aplicacioStd, nomFitxerEntrada, formatEntrada,
				nomPlantilla, percentatgeEscalat, posicioEscalatX, posicioEscalatY, parametreList, nomFitxerSortida,
				generarCSV);

		assertNotNull(result);
		checkConvertirComposarPDF(result);
	}

	@Test
	@Repeat(times = 3, policy = Repeat.Policy.UNTIL_SUCCESS)
	public void testConvertirComposarPDFCercable() throws SGDEException {
		String nomFitxerEntrada = "text_cat_0.png";
		String formatEntrada = "png";
		String nomPlantilla = PLANTILLA_MARGE_26_TOT;
		float percentatgeEscalat = 1;
		float posicioEscalatX = 5;
		float posicioEscalatY = 5;
		List<Parametre> parametreList = getParametreList();
		String nomFitxerSortida = "prueba_convertir_composar_out.pdf";
		Boolean generarCSV = Boolean.TRUE;
		// Held in a named local only to show which argument is null; the other arguments match
		// testConvertirComposarPDF apart from the PNG input.
		String idiomaOCR = null;
		ResultSTD result = service.convertirComposarPDFCercable(ambitStd, aplicacioStd, nomFitxerEntrada, formatEntrada,
				nomPlantilla, percentatgeEscalat, posicioEscalatX, posicioEscalatY, parametreList, nomFitxerSortida,
				generarCSV, idiomaOCR);

		assertNotNull(result);
		checkConvertirComposarPDFCercable(result);
	}

}
