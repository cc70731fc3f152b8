/*
 * Checks how BillingManager derives its status and which BillingListener callbacks release
 * waitForReady. The first test clears the singleton so it starts from a fresh instance, then steps
 * through support and saved purchases. The second blocks waitForReady on a thread and sees whether
 * each answer frees it.
 */
package ru.bellevio.android.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.bellevio.billing.BillingSecurity;
import ru.bellevio.billing.PurchaseInfo;
import ru.bellevio.billing.PurchaseState;
import ru.bellevio.billing.ResponseCode;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void billingStatesFollowPurchasesThenSupport() throws Exception {
		// Clears the static instance field through reflection so state left by other tests in the
		// same VM does not carry in.
		final java.lang.reflect.Field instance = BillingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		final BillingManager billing = BillingManager.getInstance(app);
		// A fresh manager reports 5, and support alone gives 0. A refunded product 2 leaves it at
		// 0, but a purchased product 1 gives 4 even with support turned off, so a purchase
		// outweighs support.
		assertEquals(5, billing.getBillingStatus());
		billing.setBillingSupported(true);
		assertEquals(0, billing.getBillingStatus());
		billing.getPurchaseDatabase().savePurchase(new PurchaseInfo(PurchaseState.REFUNDED, BillingSecurity.getProductId(2)));
		assertEquals(0, billing.getBillingStatus());
		billing.getPurchaseDatabase().savePurchase(new PurchaseInfo(PurchaseState.PURCHASED, BillingSecurity.getProductId(1)));
		billing.setBillingSupported(false);
		assertEquals(4, billing.getBillingStatus());
	}

	/** Waits on another thread as the settings loader does; true when it was released within 2 s. */
	private static boolean releasedBy(final BillingListener listener, final Runnable answer) throws Exception {
		// markBusy comes first so waitForReady blocks. The 100 ms sleep lets the waiter reach its
		// wait before the answer arrives. A thread still alive after the 2 s join counts as not
		// released.
		listener.markBusy();
		final Thread waiter = new Thread(listener::waitForReady);
		waiter.start();
		Thread.sleep(100);
		answer.run();
		waiter.join(2000);
		return !waiter.isAlive();
	}

	@Test
	public void waitForReadyIsReleasedByEachAnswer() throws Exception {
		final BillingListener listener = new BillingListener(app);
		assertTrue(releasedBy(listener, () -> listener.onBillingSupported(false)));
		assertTrue(releasedBy(listener, () -> listener.onResponseCode(ResponseCode.RESULT_OK)));
		assertTrue(releasedBy(listener, listener::onServiceUnavailable));
		// Supported true alone does not release the waiter.
		assertFalse("supported: it waits for the restored transactions",
				releasedBy(listener, () -> listener.onBillingSupported(true)));
	}
}
