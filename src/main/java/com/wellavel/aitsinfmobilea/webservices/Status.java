/*
 * Pairs a status string with an array of Data entries, both package-private.
 */
package com.wellavel.aitsinfmobilea.webservices;

class Status
{
  String Status;
  Data[] Data;
}
