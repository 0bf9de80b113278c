/*
 * Spring factory bean that builds the ISGDEService callers inject: a JAX-WS port for the remote
 * operations, wrapped in a dynamic proxy so that default methods run locally.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde;

import jakarta.xml.ws.Service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.namespace.QName;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SGDEServiceFactory implements FactoryBean<ISGDEService> {

	@Value("${sgde.std.wsdl.url}")
	private String wsdlUrl;

	@Override
	public ISGDEService getObject() throws Exception {
		// Fetches the WSDL from sgde.std.wsdl.url and looks up the service SGDEService in
		// NAMESPACE; an unreachable or malformed URL makes bean creation fail.
		ISGDEService port = Service.create(new URL(wsdlUrl), new QName(ISGDEService.NAMESPACE, "SGDEService"))
				.getPort(ISGDEService.class);
		return (ISGDEService) Proxy.newProxyInstance(ISGDEService.class.getClassLoader(),
				new Class<?>[] { ISGDEService.class }, (proxy, method, args) -> {
					// The port does not expose extreureDadesFormulari because of WebMethod
					// exclude, so it runs here, and its inner calls come back through this proxy
					// to the port.
					if (method.isDefault()) {
						return InvocationHandler.invokeDefault(proxy, method, args);
					}
					try {
						return method.invoke(port, args);
					} catch (InvocationTargetException e) {
						// Rethrowing the cause lets callers catch SGDEException directly rather
						// than an InvocationTargetException.
						throw e.getCause();
					}
				});
	}

	@Override
	public Class<?> getObjectType() {
		return ISGDEService.class;
	}
}
