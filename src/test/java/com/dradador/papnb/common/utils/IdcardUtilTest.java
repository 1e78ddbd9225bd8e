/*
 * Checks IdcardUtil.isIdcard against one valid 18-character number and four rejects: a wrong final
 * check character, 17 characters, the 15-character form, and month 13.
 */
package com.dradador.papnb.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdcardUtilTest {

	@Test
	public void acceptsOnlyAnEighteenCharacterIdWithItsCheckCharacter() {
		assertTrue(IdcardUtil.isIdcard("11010519491231002X"));
		assertFalse(IdcardUtil.isIdcard("110105194912310021"));
		assertFalse(IdcardUtil.isIdcard("11010519491231002"));
		assertFalse(IdcardUtil.isIdcard("110105491231002"));
		assertFalse(IdcardUtil.isIdcard("110105194913310021"));
	}
}
