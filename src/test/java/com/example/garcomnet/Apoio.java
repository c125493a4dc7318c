/*
 * Shared helpers for the Robolectric screen tests: they restart or stop the local HTTP server the
 * app talks to, hold or drain the screens' AsyncTasks, open activities and pop the intents they
 * start, drive views, store the logged-in id and trap System.exit. One static Servidor is shared,
 * so every test runs against whatever servidorNovo last started.
 */
package com.example.garcomnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import servidor.Servidor;
import webService.REST;

/** Test helpers: the server stand-in, background tasks, started screens and System.exit. */
public class Apoio {

	private static Servidor servidor;

	/** Starts the server stand-in afresh, with only its sample data, where REST.URL_WS points. */
	public static void servidorNovo() throws Exception {
		if (servidor != null) {
			servidor.parar();
		}
		// The port comes from REST.URL_WS, so the app's clients reach this server without further
		// setup.
		servidor = Servidor.iniciar(new URL(REST.URL_WS).getPort());
	}

	/** Stops the server stand-in, as when the network or the server is down. */
	public static void servidorParado() {
		// Expects a server started by servidorNovo, and clears the field so the next servidorNovo
		// has nothing to stop.
		servidor.parar();
		servidor = null;
	}

	/** Holds the screens' AsyncTasks until the test calls runAll() on the answer. */
	public static PausedExecutorService fundoParado() {
		PausedExecutorService fundo = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(fundo);
		return fundo;
	}

	/** Lets the screens' AsyncTasks finish and runs what they post to the main thread. */
	public static void esperar() throws Exception {
		// Each round queues a no-op on the serial executor, which runs only after the tasks queued
		// before it, then idles the main looper so their results reach the screen; three rounds
		// let a task started from another task's result finish too.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch feito = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					feito.countDown();
				}
			});
			if (!feito.await(30, TimeUnit.SECONDS)) {
				throw new AssertionError("background task did not finish");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static <T extends Activity> T abrir(Class<T> tela, Intent intent) throws Exception {
		// setup() runs create, start and resume; esperar then lets work started there load its
		// data.
		T activity = Robolectric.buildActivity(tela, intent).setup().get();
		esperar();
		return activity;
	}

	/** Opens the screen that the last startActivity asked for, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T abrirProxima(Class<T> tela) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// checked only once.
		Intent intent = proxima();
		if (intent == null || !intent.getComponent().getClassName().equals(tela.getName())) {
			throw new AssertionError("expected " + tela.getSimpleName() + ", started " + intent);
		}
		return abrir(tela, intent);
	}

	public static Intent proxima() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String proximaTela() {
		Intent intent = proxima();
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void digitar(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	public static void clicar(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void tocar(ListView lista, int posicao) {
		// The row is built by the adapter itself and the position is passed as the id, matching
		// adapters whose getItemId returns the position.
		View linha = lista.getAdapter().getView(posicao, null, lista);
		lista.performItemClick(linha, posicao, posicao);
	}

	public static void logar(String id) {
		// The preferences file and the key are both named id, as the screens read them; commit
		// writes before returning.
		RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit()
				.putString("id", id).commit();
	}

	/** Thrown in place of the process exit that the app's own handlers ask for. */
	public static class Saida extends SecurityException {
	}

	/** Runs the step and answers whether it called System.exit (which is trapped). */
	@SuppressWarnings("removal")
	public static boolean saiu(Runnable passo) {
		SecurityManager anterior = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkPermission(java.security.Permission p, Object c) {
			}

			// Refusing exit with a SecurityException is how a SecurityManager stops System.exit;
			// every other permission check is allowed.
			public void checkExit(int status) {
				throw new Saida();
			}
		});
		try {
			passo.run();
			return false;
		} catch (RuntimeException e) {
			// android:onClick handlers reach here wrapped in other exceptions.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof Saida) {
					return true;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(anterior);
		}
	}
}
