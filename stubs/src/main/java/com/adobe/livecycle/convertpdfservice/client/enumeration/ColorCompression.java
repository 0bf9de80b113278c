// Stand-in: the PDF-conversion client library's enum.
package com.adobe.livecycle.convertpdfservice.client.enumeration;

public enum ColorCompression {
	HIGH
}
