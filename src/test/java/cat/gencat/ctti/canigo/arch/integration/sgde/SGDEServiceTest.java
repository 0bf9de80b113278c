/*
 * Runs the base fixture against the ISGDEService bean from the Spring context, checking that an
 * unknown template surfaces as SGDEException and that extreureDadesFormulari returns only the
 * requested parts.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde;

import static org.junit.Assert.assertEquals;

import cat.gencat.ctti.canigo.arch.integration.sgde.exceptions.SGDEException;

import java.io.IOException;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "../../core/config/canigo-core.xml" })
public class SGDEServiceTest extends SGDEServiceBaseTest {

	@Autowired
	private ISGDEService service;

	// Needed only because the superclass constructor declares IOException.
	public SGDEServiceTest() throws IOException {
	}

	// The test server reads the template by name, fails on the missing file and wraps that failure
	// in SGDEException, which the factory's proxy unwraps for the caller.
	@Test(expected = SGDEException.class)
	public void plantillaDesconegudaDonaSGDEException() throws SGDEException {
		service.renderitzarFormulari("RF-desconeguda", ambitEform, aplicacioEform, "desconeguda.pdf",
				plantillaExempleDades);
	}

	@Test
	public void extreureDadesFormulariNomesDades() throws SGDEException {
		// Only dades is requested, so exactly one remote call is made and a single key is
		// returned.
		assertEquals(Set.of("dades"), service.extreureDadesFormulari("ED-exemple.pdf", ambitEform, aplicacioEform,
				"exemple.pdf", formulariExemple, true, false, false).keySet());
	}
}
