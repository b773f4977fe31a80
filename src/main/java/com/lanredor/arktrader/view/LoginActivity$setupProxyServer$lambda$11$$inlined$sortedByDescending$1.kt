package com.lanredor.arktrader.view

import com.lanredor.arktrader.data.model.ProxyServer

// Orders servers named "Primary" ahead of the others
class PrimaryFirstComparator : kotlin.Comparator<ProxyServer> {
 override fun compare(a: ProxyServer, b: ProxyServer): Int {
  // Arguments are swapped so true sorts before false; names other than "Primary" compare equal and
  // keep their relative order in a stable sort.
  return kotlin.comparisons.compareValues(
   b.name.equals("Primary", ignoreCase = true),
   a.name.equals("Primary", ignoreCase = true)
  )
 }
}
