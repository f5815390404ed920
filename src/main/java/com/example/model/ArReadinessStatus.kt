/*
 * Lists the AR readiness stages, each pairing a short bilingual label with a longer bilingual
 * summary. ArCompatibilitySpec uses the chosen stage's summary as its default compatibility note.
 */
package com.example.model

/** The lifecycle stage of AR engine configurations driving functional placement status. */
enum class ArReadinessStatus(
    val label: BilingualText,
    val summary: BilingualText,
) {
  /**
   * This is ArCompatibilitySpec's default stage: the dimensions are verified, but live camera
   * placement stays locked until a .glb mesh is published.
   */
  SPEC_PREPARED_ASSET_PENDING(
      label = BilingualText("Spatial Spec Ready · 3D Asset Pending", "المواصفات جاهزة · بانتظار الملف ثلاثي الأبعاد"),
      summary = BilingualText(
          "Real-world dimensions, 1:1 scale, and orientation axes are verified. Live room camera placement unlocks once the .glb mesh package is published.",
          "الأبعاد الواقعية والمقياس ١:١ ومحاور الاتجاه معتمدة. ستتوفر المعاينة الحية بالكاميرا فور ربط حزمة المجسم (.glb)."
      )
  ),
  HOSTED_SCENE_VIEWER_READY(
      label = BilingualText("3D Model Hosted · ARCore Eligible", "النموذج مستضاف · مؤهل للواقع المعزز"),
      summary = BilingualText(
          "Remote .glb asset is available for Scene Viewer on supported ARCore devices.",
          "يتوفر ملف .glb عبر الشبكة للعرض على الأجهزة الداعمة لـ ARCore."
      )
  ),
  /**
   * Unlike the hosted stage, the asset ships inside the app, but placement still needs an embedded
   * viewport.
   */
  BUNDLED_LOCAL_GLB(
      label = BilingualText("Local .glb Bundled · Engine Pending", "ملف محلي مرفق · بانتظار محرك العرض"),
      summary = BilingualText(
          "Local 3D asset is bundled; requires an embedded ARCore + Filament viewport.",
          "الملف ثلاثي الأبعاد مرفق محلياً ويتطلب محرك عرض ثلاثي الأبعاد مدمج."
      )
  ),
  /**
   * Used for soft textiles whose drape varies, so only the footprint is specified.
   */
  TEXTILE_APPROXIMATION_ONLY(
      label = BilingualText("Scale Envelope Only · Soft Textile", "مقياس أبعاد فقط · نسيج مرن"),
      summary = BilingualText(
          "Soft cushion drape varies naturally with styling; architectural footprint spec is provided.",
          "انسيابية الوسائد تتغير حسب التنسيق؛ تتوفر مواصفات الأبعاد المعمارية الدقيقة."
      )
  )
}
