/*
 * Integer type codes: Label is 1, and the program variants are 31 to 33.
 */
package com.qualedor.isport.coach.constant

const val Label = 1
const val ProgramTextPhoto = 31
const val ProgramVideo = 32
const val ProgramText = 33
