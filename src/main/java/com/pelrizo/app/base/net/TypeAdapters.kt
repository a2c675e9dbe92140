/*
 * Gson adapters for numeric fields: the base reads any token as a string and passes it to the
 * given parser, so quoted and plain numbers both load.
 */
package com.pelrizo.app.base.net

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a number or a numeric string; "" reads as 0.
 */
abstract class NumberTypeAdapter<T : Number>(private val parse: (String) -> T) : TypeAdapter<T>() {
    override fun write(out: JsonWriter, value: T?) {
        // A null value is written as JSON null.
        out.value(value)
    }

    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A blank string such as "" or "  " becomes "0", while text that does not parse, for
        // example "1.5" for Int, makes the parser throw NumberFormatException.
        return parse(reader.nextString().ifBlank { "0" })
    }
}

class IntTypeAdapter : NumberTypeAdapter<Int>(String::toInt)

class LongTypeAdapter : NumberTypeAdapter<Long>(String::toLong)

class DoubleTypeAdapter : NumberTypeAdapter<Double>(String::toDouble)

class FloatTypeAdapter : NumberTypeAdapter<Float>(String::toFloat)
