/*
 * Standalone main that exercises java.time: it reads today's fields, builds a date-time, takes
 * epoch timestamps and parses two date formats. Most results are discarded, and nothing is
 * printed.
 */
package com.pelmevex.oneplus.nh.util

import android.os.Build
import androidx.annotation.RequiresApi

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Month
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField

/**
 * java.time is available on Android only from API 26 (O).
 */
@RequiresApi(Build.VERSION_CODES.O)
fun main(args: Array<String>) {
    val date = LocalDate.now()

    val year = date.year
    date.get(ChronoField.YEAR)

    val month = date.month
    date.get(ChronoField.MONTH_OF_YEAR)

    val dayOfMonth = date.dayOfMonth
    date.get(ChronoField.DAY_OF_MONTH)

    val dayOfWeek = date.dayOfWeek
    // Through ChronoField, the day of week is an int from 1 (Monday) to 7.
    date.get(ChronoField.DAY_OF_WEEK)


    val time = LocalDateTime.now()
    LocalDateTime.of(2019, Month.SEPTEMBER, 10, 14, 46, 56)

    time.toLocalDate()
    time.toLocalTime()

    val instant = Instant.now()
    val timeStampSeconds = instant.epochSecond
    val timestampMilliseconds = instant.toEpochMilli()

    // BASIC_ISO_DATE expects yyyyMMdd with no separators.
    LocalDate.parse("20190910", DateTimeFormatter.BASIC_ISO_DATE)
    LocalDate.parse("2019-09-10", DateTimeFormatter.ISO_LOCAL_DATE)
}
