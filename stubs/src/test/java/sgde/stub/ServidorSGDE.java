// Plain stand-in of the SGDE server: ISGDEService over SOAP, with PDFBox.
package sgde.stub;

import cat.gencat.ctti.canigo.arch.integration.sgde.ISGDEService;
import cat.gencat.ctti.canigo.arch.integration.sgde.exceptions.SGDEException;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.Parametre;
import cat.gencat.ctti.canigo.eforms.services.objects.xsd.ResultSTD;
import cat.gencat.forms.webservice.ComplexAnnex;

import jakarta.jws.WebService;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.spi.Invoker;
import jakarta.xml.ws.spi.Provider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

public class ServidorSGDE extends Invoker {

	private static Endpoint endpoint;

	@WebService(endpointInterface = "cat.gencat.ctti.canigo.arch.integration.sgde.ISGDEService", targetNamespace = ISGDEService.NAMESPACE, serviceName = "SGDEService")
	public abstract static class Servei implements ISGDEService {
	}

	public static synchronized void arrencar() {
		if (endpoint == null) {
			endpoint = Provider.provider().createEndpoint(null, Servei.class, new ServidorSGDE());
			endpoint.publish("http://localhost:18089/sgde");
		}
	}

	public static void main(String[] args) {
		arrencar();
	}

	@Override
	public void inject(WebServiceContext context) {
	}

	@Override
	public Object invoke(Method method, Object... a) throws InvocationTargetException {
		try {
			return executar(method.getName(), a);
		} catch (Exception e) {
			throw new InvocationTargetException(new SGDEException(e.toString(), e));
		}
	}

	private Object executar(String nom, Object[] a) throws Exception {
		PDDocument f = null;
		if (nom.startsWith("renderitzar")) {
			f = Loader.loadPDF(fitxer(a[3]));
			f.getDocumentCatalog().getAcroForm().importFDF(Loader.loadXFDF(new ByteArrayInputStream((byte[]) a[4])));
		}
		return switch (nom) {
		case "renderitzarFormulari" -> desar(f);
		case "renderitzarFormulariPDFadjunts" -> {
			for (var e : ((Map<String, byte[]>) a[5]).entrySet()) {
				info(f, e.getKey(), sha(e.getValue()));
			}
			yield desar(f);
		}
		case "renderitzarFormulariPDFaplanatForms", "renderitzarFormulariPDFAplanat" -> desar(aplanar(f));
		// This stub only records conformitatPDFA as custom metadata and does not produce a PDF/A
		// file, unlike a real PDF/A conversion.
		case "renderitzarFormulariPDFA" -> desar(info(f, "conformitatPDFA", "1"));
		case "renderitzarFormulariPDFaplanatSignat" -> desar(info(aplanar(f), "signatura", sha((byte[]) a[4])));
		case "aplanarPDF", "aplanarPDFAmbAdjunts" -> desar(aplanar(pdf(a[3])));
		// Signing here only stores the SHA-256 hex digest of the input as custom metadata named
		// signatura; unlike a real signing service, it adds no digital signature to the PDF.
		case "signarPDF" -> desar(info(pdf(a[3]), "signatura", sha((byte[]) a[3])));
		case "aplanarSignarPDF", "aplanarSignarPDFAmbAdjunts" -> desar(info(aplanar(pdf(a[3])), "signatura", sha((byte[]) a[3])));
		case "convertirPdfaImatge" -> {
			BufferedImage imatge = new PDFRenderer(pdf(a[3])).renderImageWithDPI(0,
					Float.parseFloat(((String) a[8]).substring(1)), ImageType.valueOf(((Enum<?>) a[7]).name()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(imatge, ((Enum<?>) a[4]).name(), out);
			yield out.toByteArray();
		}
		case "convertirPdfaPdfA" -> desar(info(pdf(a[3]), "conformitatPDFA", String.valueOf(a[4])));
		case "extreureDadesXML" -> {
			PDDocument d = pdf(a[3]);
			StringWriter xfdf = new StringWriter();
			d.getDocumentCatalog().getAcroForm().exportFDF().saveXFDF(xfdf);
			yield xfdf.toString().getBytes(StandardCharsets.UTF_8);
		}
		case "extreureComentaris" -> {
			PDDocument d = pdf(a[4]);
			StringBuilder xml = new StringBuilder("<comentaris>");
			for (PDPage pagina : d.getPages()) {
				for (var anotacio : pagina.getAnnotations()) {
					if (anotacio.getContents() != null) {
						xml.append("<comentari>").append(anotacio.getContents().replace("&", "&amp;").replace("<", "&lt;"))
								.append("</comentari>");
					}
				}
			}
			yield xml.append("</comentaris>").toString().getBytes(StandardCharsets.UTF_8);
		}
		case "extreureComplexAnnexos", "extreureAnnexos" -> {
			PDDocument d = pdf(a[3]);
			List<ComplexAnnex> annexos = new ArrayList<>();
			var noms = d.getDocumentCatalog().getNames();
			if (noms != null && noms.getEmbeddedFiles() != null) {
				for (var e : noms.getEmbeddedFiles().getNames().entrySet()) {
					var fitxer = e.getValue().getEmbeddedFile();
					ComplexAnnex annex = new ComplexAnnex();
					annex.nom = e.getKey();
					annex.contingut = fitxer.toByteArray();
					annex.tipus = fitxer.getSubtype();
					annexos.add(annex);
				}
			}
			yield annexos;
		}
		case "generarCSV" -> composar((byte[]) a[2], new Object[] { a[3], 1f, 0f, 0f, List.of() }, 0, true);
		// OCR here only places the image on one page, with no text layer, so no text is
		// recognised.
		case "ferOCR" -> resultat(convertir((byte[]) a[2]), null);
		case "composarPDFStream" -> composar((byte[]) a[2], a, 3, a[8]);
		case "composarPDFRemot" -> sortida(composar(fitxer(a[2]), a, 3, a[9]), a[8]);
		// The Cercable variants ignore idiomaOCR and give the same output as convertirPDF, with no
		// searchable text.
		case "convertirPDF", "convertirPDFCercable" -> resultat(convertir(fitxer(a[2])), null);
		case "convertirComposarPDF", "convertirComposarPDFCercable" ->
			sortida(composar(convertir(fitxer(a[2])), a, 4, a[10]), a[9]);
		default -> throw new UnsupportedOperationException(nom);
		};
	}

	private static byte[] fitxer(Object nom) throws Exception {
		return Files.readAllBytes(Path.of("stubs/fitxers", (String) nom));
	}

	private static PDDocument pdf(Object bytes) throws Exception {
		return Loader.loadPDF((byte[]) bytes);
	}

	private static byte[] desar(PDDocument d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.save(out);
		d.close();
		return out.toByteArray();
	}

	private static String sha(byte[] bytes) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
	}

	private static PDDocument aplanar(PDDocument d) throws Exception {
		var form = d.getDocumentCatalog().getAcroForm();
		if (form != null) {
			form.flatten();
		}
		return d;
	}

	private static PDDocument info(PDDocument d, String clau, String valor) {
		d.getDocumentInformation().setCustomMetadataValue(clau, valor);
		return d;
	}

	private static byte[] convertir(byte[] fitxer) throws Exception {
		PDDocument d = new PDDocument();
		PDPage pagina = new PDPage();
		d.addPage(pagina);
		BufferedImage imatge = ImageIO.read(new ByteArrayInputStream(fitxer));
		if (imatge == null) {
			info(d, "original", sha(fitxer));
		} else {
			try (PDPageContentStream cs = new PDPageContentStream(d, pagina)) {
				cs.drawImage(LosslessFactory.createFromImage(d, imatge), 0, 0);
			}
		}
		return desar(d);
	}

	private static ResultSTD composar(byte[] document, Object[] a, int i, Object generarCSV) throws Exception {
		PDDocument d = Loader.loadPDF(fitxer(a[i]));
		try (PDDocument origen = Loader.loadPDF(document);
				PDPageContentStream cs = new PDPageContentStream(d, d.getPage(0), PDPageContentStream.AppendMode.APPEND,
						true, true)) {
			cs.transform(new Matrix((float) a[i + 1], 0, 0, (float) a[i + 1], (float) a[i + 2], (float) a[i + 3]));
			cs.drawForm(new LayerUtility(d).importPageAsForm(origen, 0));
		}
		for (Parametre p : (List<Parametre>) a[i + 4]) {
			info(d, p.nom, p.valor);
		}
		String csv = null;
		if (Boolean.TRUE.equals(generarCSV)) {
			csv = sha(document).substring(0, 16).toUpperCase();
			info(d, "csv", csv);
		}
		return resultat(desar(d), csv);
	}

	private static ResultSTD resultat(byte[] document, String csv) {
		ResultSTD r = new ResultSTD();
		r.document = document;
		r.csv = csv;
		return r;
	}

	private static ResultSTD sortida(ResultSTD r, Object nom) throws Exception {
		Files.write(Path.of("target", (String) nom), r.document);
		return r;
	}
}
