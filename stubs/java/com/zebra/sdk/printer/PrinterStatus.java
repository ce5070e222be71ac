// Stand-in for com.zebra.sdk.printer.PrinterStatus (Zebra Link-OS SDK), written for this project:
// the stand-in printer has paper, a closed head and no pause, so it is always ready.
package com.zebra.sdk.printer;

public class PrinterStatus {

    public boolean isReadyToPrint = true;
}
