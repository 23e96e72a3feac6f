/*
 * Checks two rules of the domain classes. BackUpImage equality and hash code depend on path, file
 * name, checksum and the folder flag, but not on size, time or status. AADCredentials.toString
 * masks the secret key.
 */
package com.zallavia.pcbd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DomainRulesTest {

	/**
	 * Builds an image from the three fields that equality is expected to use. Every other field
	 * keeps its default, so each test changes only what it means to compare.
	 */
	private static BackUpImage image(String devicePath, String fileName, String md5Checksum) {
		BackUpImage image = new BackUpImage();
		image.setDevicePath(devicePath);
		image.setFileName(fileName);
		image.setMd5Checksum(md5Checksum);
		return image;
	}

	@Test
	public void backUpImagesAreEqualOnPathNameAndChecksumOnly() {
		BackUpImage a = image("C:/docs", "a.txt", "abc");
		BackUpImage b = image("C:/docs", "a.txt", "abc");
		// Size, server time and status differ from a, yet the asserts below still expect a and b
		// to be equal with matching hashes.
		b.setSize(99);
		b.setLastServerModifiedTime(5);
		b.setStatus("DONE");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());

		assertNotEquals(a, image("C:/other", "a.txt", "abc"));
		assertNotEquals(a, image("C:/docs", "b.txt", "abc"));
		assertNotEquals(a, image("C:/docs", "a.txt", "def"));
		BackUpImage folder = image("C:/docs", "a.txt", "abc");
		// The folder flag is the only difference from a, so this shows that equality also checks
		// the flag.
		folder.setFolder(true);
		assertNotEquals(a, folder);
		assertFalse(a.equals(null));
	}

	@Test
	public void credentialsNeverPrintTheSecretKey() {
		AADCredentials credentials = new AADCredentials();
		credentials.setClientId("client-1");
		credentials.setSecretKey("s3cr3t-value");
		String text = credentials.toString();
		assertFalse(text.contains("s3cr3t-value"));
		// The key is expected as four asterisks in the text, while the client id still appears as
		// it is.
		assertTrue(text.contains("secretKey=****"));
		assertTrue(text.contains("clientId=client-1"));
	}
}
