/*
 * Shared fixture for ISGDEService tests: the constructor loads the sample inputs from
 * src/test/resources/sgde, a class-level hook starts the local test server, and subclasses pass
 * each operation's result to the matching check method. The check methods hold the expectations,
 * so a subclass only has to make the call.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.gencat.ctti.canigo.arch.test.rule.RepeatRule;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.Parametre;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.ResultSTD;
import cat.gencat.forms.webservice.ComplexAnnex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;

import sgde.stub.ServidorSGDE;

public abstract class SGDEServiceBaseTest {

	@Rule
	public RepeatRule repeatRule = new RepeatRule();

	protected String ambitEform = "eforms", aplicacioEform = "canigo", ambitStd = "std", aplicacioStd = "canigo";

	protected byte[] plantillaExempleDades, formulariExemple, formulariAplanatExemple, pdfAmbAdjunts,
			stdArxiuPdfTest1, imatgeOcr;

	/**
	 * JUnit builds one instance per test method, so these files are read again for every test; a
	 * missing file fails the test while the instance is being constructed.
	 */
	protected SGDEServiceBaseTest() throws IOException {
		plantillaExempleDades = llegir("exemple.xml");
		formulariExemple = llegir("exemple.pdf");
		formulariAplanatExemple = llegir("exemple_aplanat.pdf");
		pdfAmbAdjunts = llegir("adjunts.pdf");
		stdArxiuPdfTest1 = llegir("test1.pdf");
		imatgeOcr = llegir("ocr.png");
	}

	/**
	 * Runs once before any test in the class. With the Spring runner, the context, and with it the
	 * factory that fetches the WSDL, is built after this method, so the server is already up.
	 * arrencar publishes only once per JVM.
	 */
	@BeforeClass
	public static void arrencarServidor() {
		ServidorSGDE.arrencar();
	}

	private static byte[] llegir(String nom) throws IOException {
		// The path is relative, so tests must run with the project root as the working directory.
		return Files.readAllBytes(Path.of("src/test/resources/sgde", nom));
	}

	protected List<Parametre> getParametreList() {
		Parametre titol = new Parametre(), autor = new Parametre();
		titol.nom = "titol";
		titol.valor = "Prova";
		autor.nom = "autor";
		autor.valor = "Canigo";
		return List.of(titol, autor);
	}

	/**
	 * Requires all three keys, so callers must pass every flag as true, and the extracted XML must
	 * contain Joan from the sample form.
	 */
	protected void checkExtreureDadesFormulari(Map<String, Object> resultat) {
		assertEquals(Set.of("dades", "annexos", "comentaris"), resultat.keySet());
		assertTrue(new String((byte[]) resultat.get("dades"), StandardCharsets.UTF_8).contains("Joan"));
	}

	protected void checkExtreureComplexAnnexos(List<ComplexAnnex> resultat) {
		// Only the first attachment is checked; an empty list fails with IndexOutOfBoundsException
		// rather than an assertion error.
		ComplexAnnex annex = resultat.get(0);
		assertEquals(List.of("annex.txt", "Annex de prova\n", "text/plain"),
				List.of(annex.nom, new String(annex.contingut, StandardCharsets.UTF_8), annex.tipus));
	}

	private void checkPdf(ResultSTD resultat, boolean ambCsv) {
		// A PDF starts with %PDF; a document shorter than four bytes throws instead of failing the
		// assertion.
		assertEquals("%PDF", new String(resultat.document, 0, 4, StandardCharsets.US_ASCII));
		// ambCsv must match whether csv was set; for example, ferOCR expects null and generarCSV
		// expects a value.
		assertEquals(ambCsv, resultat.csv != null);
	}

	protected void checkGenerarCSV(ResultSTD resultat) {
		checkPdf(resultat, true);
	}

	protected void checkFerOCR(ResultSTD resultat) {
		checkPdf(resultat, false);
	}

	protected void checkComposarPDFStream(ResultSTD resultat) {
		checkPdf(resultat, true);
	}

	protected void checkComposarPDFRemot(ResultSTD resultat) {
		checkPdf(resultat, true);
	}

	protected void checkConvertirPDF(ResultSTD resultat) {
		checkPdf(resultat, false);
	}

	protected void checkConvertirPDFCercable(ResultSTD resultat) {
		checkPdf(resultat, false);
	}

	protected void checkConvertirComposarPDF(ResultSTD resultat) {
		checkPdf(resultat, true);
	}

	protected void checkConvertirComposarPDFCercable(ResultSTD resultat) {
		checkPdf(resultat, true);
	}
}
