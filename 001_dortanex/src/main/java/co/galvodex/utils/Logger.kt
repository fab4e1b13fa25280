/*
 * Forwards debug and error messages to KPLogger under the given tag.
 */
package co.galvodex.utils

import com.kpadplayer.general.utils.KPLogger

object Logger {

	fun d(tag: String, message: String){
		KPLogger.d(tag, message)
	}

	fun e(tag: String, message: String){
		KPLogger.e(tag, message)
	}

}
