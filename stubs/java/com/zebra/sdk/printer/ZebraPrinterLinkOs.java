// Stand-in for com.zebra.sdk.printer.ZebraPrinterLinkOs (Zebra Link-OS SDK), written for this project.
package com.zebra.sdk.printer;

/**
 * Adds nothing to ZebraPrinter in this stub; the Link-OS SDK interface adds Link-OS calls.
 */
public interface ZebraPrinterLinkOs extends ZebraPrinter {
}
