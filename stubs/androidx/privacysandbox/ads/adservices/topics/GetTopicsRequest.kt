// Stands in for androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest (androidx.privacysandbox.ads:ads-adservices,
// served only as an AAR): the request type only.
package androidx.privacysandbox.ads.adservices.topics

/**
 * Carries no properties, unlike androidx's request, which holds an SDK name and a
 * record-observation flag.
 */
class GetTopicsRequest
