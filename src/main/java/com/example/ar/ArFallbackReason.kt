package com.example.ar

import com.example.model.BilingualText

/**
 * Categorizes the fallback scenarios when a live AR spatial preview cannot launch,
 * each with a localized title and explanation.
 */
enum class ArFallbackReason(val title: BilingualText, val explanation: BilingualText) {
    /**
     * The text tells the user camera placement is disabled. It only stays true while no placement
     * is offered for this piece.
     */
    ASSET_NOT_BUNDLED_YET(
        title = BilingualText(
            english = "3D Geometry Asset Pending",
            arabic = "حزمة المجسم ثلاثي الأبعاد قيد التجهيز"
        ),
        explanation = BilingualText(
            english = "Real-world dimensions, scale, orientation, and surface specs are prepared for this piece, but its .glb 3D mesh file is not yet bundled or hosted. Camera placement is intentionally disabled to avoid simulated AR.",
            arabic = "تم إعداد الأبعاد الحقيقية والمقياس والاتجاه ومواصفات السطح لهذه القطعة، لكن ملف المجسم ثلاثي الأبعاد (.glb) غير مرفق أو مستضاف بعد. تم تعطيل المعاينة بالكاميرا التزاماً بالدقة وعدم محاكاة الواقع المعزز."
        )
    ),

    /**
     * The text says Scene Viewer needs an HTTPS-hosted URL. This reason therefore covers a .glb
     * that exists only locally, not a missing one.
     */
    LOCAL_ASSET_NEEDS_EMBEDDED_RENDERER(
        title = BilingualText(
            english = "Local .glb Requires Embedded 3D Renderer",
            arabic = "الملف المحلي يتطلب محرك عرض مدمج"
        ),
        explanation = BilingualText(
            english = "A local 3D asset was found, while Scene Viewer requires an HTTPS-hosted URL or an embedded ARCore + Filament viewport.",
            arabic = "تم العثور على ملف محلي، بينما يتطلب عارض المشهد رابط HTTPS مستضافاً أو محرك عرض ثلاثي الأبعاد مدمجاً."
        )
    ),

    /**
     * The explanation points to footprint and dimensions "below", so it assumes a dimension view
     * is laid out after it.
     */
    DEVICE_UNSUPPORTED(
        title = BilingualText(
            english = "Device Does Not Support Live AR Tracking",
            arabic = "الجهاز الحالي لا يدعم التتبع الحي للواقع المعزز"
        ),
        explanation = BilingualText(
            english = "Google ARCore reported this hardware or emulator cannot run planar camera tracking. Review the true-to-scale footprint and dimensions below.",
            arabic = "أفاد نظام ARCore أن هذا الجهاز أو المحاكي لا يدعم تتبع الأسطح بالكاميرا. يمكنك استعراض المقياس الفعلي والأبعاد أدناه."
        )
    ),

    /**
     * The wording says "installed or updated", so one reason fits both a missing service and an
     * outdated one.
     */
    ARCORE_SERVICE_MISSING_OR_OUTDATED(
        title = BilingualText(
            english = "Google Play Services for AR Required",
            arabic = "مطلوب تثبيت أو تحديث خدمات ARCore"
        ),
        explanation = BilingualText(
            english = "Your device supports ARCore, but Google Play Services for AR must be installed or updated before live camera tracking can launch.",
            arabic = "جهازك يدعم ARCore ولكن يلزم تثبيت خدمات Google Play للواقع المعزز أو تحديثها قبل تشغيل المعاينة الحية."
        )
    ),

    /**
     * This reason covers a missing external viewer handler, separate from the ARCore reasons.
     */
    SCENE_VIEWER_UNAVAILABLE(
        title = BilingualText(
            english = "AR Scene Viewer App Unavailable",
            arabic = "تطبيق عارض المشهد غير متوفر"
        ),
        explanation = BilingualText(
            english = "No compatible external 3D/AR Scene Viewer handler was found on this device.",
            arabic = "لم يتم العثور على عارض متوافق للنماذج ثلاثية الأبعاد على هذا الجهاز."
        )
    ),

    /**
     * The English title matches the label of ArCoreAvailabilityState.CHECKING_OR_UNKNOWN. Editing
     * one without the other makes the two texts disagree.
     */
    CAPABILITY_UNVERIFIED(
        title = BilingualText(
            english = "ARCore Capability Unverified",
            arabic = "تعذر التحقق من جاهزية الواقع المعزز"
        ),
        explanation = BilingualText(
            english = "ARCore status could not be confirmed in this runtime environment. Showing verified spatial specifications and scale blueprint.",
            arabic = "تعذر تأكيد حالة ARCore في بيئة التشغيل الحالية. يتم عرض المواصفات المكانية المعتمدة ومخطط المقياس الفعلي."
        )
    )
}
