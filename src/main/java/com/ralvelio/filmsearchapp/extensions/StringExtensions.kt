/*
 * Strips every single-quote character from a string and leaves all other characters unchanged.
 */
package com.ralvelio.filmsearchapp.extensions

fun String.handleSingleQuote(): String = replace("'", "")
