/*
 * Keys manifest tallies with eighteen constants: a count and a Label entry for each of cargo, mail
 * and total, per container kind Ulp, Ulc and Car.
 */
package com.zaldara.pda.model.manifest;

public enum LoadManifestCountType {
	CargoUlp,
	CargoUlc,
	CargoCar,
	
	MailUlp,
	MailUlc,
	MailCar,
	
	TotalUlp,
	TotalUlc,
	TotalCar,
	
	CargoUlpLabel,
	CargoUlcLabel,
	CargoCarLabel,
	
	MailUlpLabel,
	MailUlcLabel,
	MailCarLabel,
	
	TotalUlpLabel,
	TotalUlcLabel,
	TotalCarLabel,
}
